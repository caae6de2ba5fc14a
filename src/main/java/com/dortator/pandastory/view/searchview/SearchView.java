/*
 * A LinearLayout compound view that inflates search_layout, wraps its search EditText, and keeps a
 * search history through DBHelper, shown in a RecyclerView the caller supplies. The constructors
 * read styled attributes and then inflate the layout. showHistoryRecord must run before queryData
 * or any key handling, because it creates adapter1 and attaches the Enter-key and text listeners.
 * Enter sends the text to ICallBack.SearchAciton and saves the trimmed text when hasData reports
 * it absent. Every edit goes to fynamicSearch, and history row clicks come back through the
 * likebooView instance, which either deletes a row or resubmits its name.
 */
package com.dortator.pandastory.view.searchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.mvp.homepage.like.LikebooView;
import com.dortator.pandastory.utils.user.DBHelper;
import com.dortator.pandastory.utils.user.Product;
import com.dortator.pandastory.utils.user.SeachListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchView extends LinearLayout {

    private DBHelper dbHelper;
    private SeachListAdapter adapter1;
    private EditText et_search;
    private ICallBack mCallBack;
    /**
     * Stored by setOnClickBack; nothing in this class calls it.
     */
    private bCallBack bCallBack;

    private Context context;
    private int textColorSearch;
    private String textHintSearch;
    private ImageView searchBack;
    private int searchBlockHeight;
    private int searchBlockColor;
    private LinearLayout search_block;
    private Float textSizeSearch;


    private RecyclerView listView;
    private TextView tv_clear;
    private View v_line;

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initAttrs(context, attrs);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initAttrs(context, attrs);
        initView();
    }


    public SearchView(Context context) {
        super(context);
        this.context=context;
        // Skips initAttrs, so initView applies the field defaults: text color 0 and a null hint.
        initView();
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by raw index 1, 2 and 4 of the Search_View styleable. The block
        // height comes from a fixed dimen, not from the attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Search_View);

        int defalutTextColor = context.getResources().getColor(R.color.search_colorText);
        textColorSearch = typedArray.getColor(1, defalutTextColor);

        textHintSearch = typedArray.getString(2);

        searchBlockHeight = (int) context.getResources().getDimension(R.dimen.dp_35);

        int defaultBlockColor = context.getResources().getColor(R.color.colorDefault);
        searchBlockColor = typedArray.getColor(4, defaultBlockColor);

        // A TypedArray must be recycled once its values are read.
        typedArray.recycle();

    }

    /**
     * 历史记录列表
     */
    private List<Product> manager = new ArrayList<>();

    /**
     * 显示历史
     */
    public void  showHistoryRecord(RecyclerView listViewv, TextView tv_clear, View v_line){
        // Can be called again, but each call builds a new adapter and adds another text watcher.
        init(listViewv, tv_clear, v_line);
    }

    /**
     * 显示历史
     * @param listViewv :列表
     * @param tv_clear :清空按钮
     * @param v_line :分割线
     */
    private void  init(RecyclerView listViewv, TextView tv_clear, View v_line){

        // The adapter starts from the current manager list and reports row clicks to likebooView.
        adapter1 = new SeachListAdapter(context,manager,likebooView);

        this.listView = listViewv;
        if (listView!=null) {

            listView.setAdapter(adapter1);
        }

        this.tv_clear = tv_clear;
        this.v_line = v_line;


        if (tv_clear!=null) {
            // INVISIBLE keeps the layout space; queryData below decides whether these views show.
            tv_clear.setVisibility(View.INVISIBLE);
        }
        if (v_line!=null) {
            v_line.setVisibility(View.INVISIBLE);
        }
        // Loads the history; with an empty filter, the clear button shows only if entries exist.
        queryData("");

        //清空
        if (tv_clear!=null) {
            tv_clear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteData();
                    // Reloading after the bulk delete empties the list and hides the clear button
                    // and divider.
                    queryData("");
                }
            });
        }


        /**
         * 键盘回车事件监听
         */
        et_search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter is handled, so the key-up of the same press does
                // not submit twice. Returning false lets the EditText still process the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (mCallBack!=null) {
                        // The callback gets the untrimmed text, while the history below stores the
                        // trimmed form.
                        mCallBack.SearchAciton(et_search.getText().toString());
                    }


                    boolean has = hasData(et_search.getText().toString().trim());
                    if (!has) {
                        // insertData ignores empty text, so Enter on blank or space-only input
                        // stores nothing.
                        insertData(et_search.getText().toString().trim());
                        queryData("");
                    }

                    return false;
                }
                return false;
            }
        });

        /**
         * et_search组件的文本实时发生变化的监听器
         */
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText calls, so setSearchText and row clicks
                // reach fynamicSearch too.
                String tempName = et_search == null ? null : et_search.getText().toString();
                if (tempName!=null){
                    if (mCallBack!=null) {
                        mCallBack.fynamicSearch(tempName);
                    }

                }
            }
        });



    }

    /**
     * The adapter's click receiver; of its methods, only clickView does anything here.
     */
    private LikebooView likebooView = new LikebooView() {
        @Override
        public void setLikeList(List<ItemLike> homeLists) {
        }

        @Override
        public void addOK() {
        }

        @Override
        public void pOK() {
        }

        @Override
        public void setList(List<HomeList> homeListBean) {
        }

        @Override
        public void clickView(View view,int pion) {

            switch (view.getId()) {
                case  R.id.iv_delete :

                    // pion is the adapter position, and it indexes the same list queryData last
                    // handed to the adapter, so it points at the clicked entry. The entry is
                    // removed by its name, not by position.
                    if (manager != null && manager.size()>0) {
                        String id = manager.get(pion).getName();
                        deleteID(id);
                        queryData("");
                    }

                    break;

                case R.id.rl_all :
                    View selfView = view;
                    // The name is read from the clicked row's own tv_name view, not from manager.
                    TextView tv_name = (TextView) selfView.findViewById(R.id.tv_name);
                    String name = tv_name.getText().toString();

                    // setText fires the text watcher first, so fynamicSearch runs before
                    // SearchAciton. Unlike Enter, this path adds nothing to the history.
                    et_search.setText(name);
                    if (mCallBack!=null && name!=null) {
                        mCallBack.SearchAciton(name);
                    }

                    break;
            }
        }

    };


    /**
     * Like a history click, this reports through both callbacks without saving the text.
     */
    public void setSearchText(String text) {
        if (et_search!=null) {
            et_search.setText(text);
            if (mCallBack!=null && text!=null) {
                mCallBack.SearchAciton(text);
            }
        }
    }

    public String  getSearchText() {
        String text = "";
        if (et_search!=null) {
            text = et_search.getText().toString();
        }
        return text;
    }

    private void initView() {
        // attachToRoot is true, so the inflated children join this layout and findViewById below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.search_layout, this,true);

        et_search = (EditText) findViewById(R.id.et_search);
        // Uses the values initAttrs set, so in the two attribute constructors initAttrs has to run
        // first.
        et_search.setTextColor(textColorSearch);
        et_search.setHint(textHintSearch);
        search_block = (LinearLayout) findViewById(R.id.search_block);

        dbHelper = DBHelper.getInstance(context);

    }


    /**
     * 查询历史记录列表
     */
    public void queryData(String tempName) {
        // Needs adapter1 from showHistoryRecord. The stored order is reversed for display; for
        // example, [a, b, c] from getLampList is shown as c, b, a.
        manager = dbHelper.getLampList();
        Collections.reverse(manager);
        if (manager != null) {
            adapter1.setData(manager);
        }

        if (tv_clear!=null) {
            // The clear button and divider show only for an empty filter with at least one entry.
            // Every caller in this class passes "".
            if (tempName.equals("") && manager.size() != 0) {
                tv_clear.setVisibility(View.VISIBLE);
                if (v_line!=null) {
                    v_line.setVisibility(View.VISIBLE);
                }
            } else {
                tv_clear.setVisibility(View.INVISIBLE);
                if (v_line!=null) {
                    v_line.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * 清空全部历史记录
     */
    private void deleteData() {
        // Clears the history one entry at a time, by each entry's name.
        List<Product> lll =  dbHelper.getLampList();
        for (int i = 0; i < lll.size(); i++) {
            dbHelper.deleteLamp(lll.get(i).getName());
        }
    }

    /**
     * 删除单条历史记录
     */
    private void deleteID(String id) {
        dbHelper.deleteLamp(id);
    }

    /**
     * Returns false only when getAL gives a Product whose name is null or empty. A null result
     * counts as present, and then the Enter handler does not insert.
     */
    public boolean hasData(String tempName) {
        Product product = dbHelper.getAL(tempName);
        if (product!=null) {
            String name = product.getName();
            if (name == null || "".equals(name)) {
                return false;
            } else {
                return true;
            }
        }
        return  true;
    }

    /**
     * 插入数据
     */
    public void insertData(String tempName){

        // Null and empty names are rejected before anything is written.
        if (tempName!=null && !"".equals(tempName)) {
            Product product = new Product();
            product.setName(tempName);
            dbHelper.saveLamp(product);
        }
    }


    public void setOnClickSearch(ICallBack callBack){
        this.mCallBack =callBack;
    }


    public void setOnClickBack(bCallBack callBack){
        this.bCallBack =callBack;
    }
}
