/*
 * Generic list-backed base for ListView-style adapters. It holds the item list, the context and a
 * LayoutInflater for subclasses, and each mutator changes the list and then calls
 * notifyDataSetChanged so the attached view redraws. getCount, getData and getBeanList create an
 * empty list when none exists, so they never work on a null list. getItemId simply returns the
 * position.
 */
package com.dortator.pandastory.utils.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    public BaseAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The passed list is kept by reference, so later setData, addData or removeData calls change
     * the caller's list as well.
     */
    public BaseAdapter(Context ctx, ArrayList<T> beanList) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        mBeanList = beanList;
    }

    /**
     * Replaces the contents in place: an existing list is cleared and refilled rather than
     * swapped, so a list obtained earlier from getData shows the new items.
     */
    public void setData(List<T> arrayList) {
        if (null == mBeanList) {
            mBeanList = new ArrayList<>();
        } else {
            mBeanList.clear();
        }
        mBeanList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * An int argument removes by index; the overload below removes the first element equal to the
     * given object.
     */
    public void removeData(int position) {
        mBeanList.remove(position);
        notifyDataSetChanged();

    }

    public void removeData(T data) {
        mBeanList.remove(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> arrayList) {
        if (null == mBeanList) {
            mBeanList = new ArrayList<>();
        }
        mBeanList.addAll(arrayList);
        notifyDataSetChanged();
    }


    public void addData(T t) {
        if (null == mBeanList) {
            mBeanList = new ArrayList<>();
        }
        mBeanList.add(t);
        notifyDataSetChanged();
    }
    public List<T> getData() {
        if (null == mBeanList) {
            mBeanList = new ArrayList<>();
        }
        return mBeanList;
    }

    public void clearData() {
        mBeanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == mBeanList) {
            mBeanList = new ArrayList<T>();
        }
        return mBeanList.size();
    }

    public List<T> getBeanList() {
        if (null == mBeanList) {
            mBeanList = new ArrayList<>();
        }
        return mBeanList;
    }

    @Override
    public T getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }    protected Context mContext;

    protected LayoutInflater mInflater;

    protected List<T> mBeanList;


}
