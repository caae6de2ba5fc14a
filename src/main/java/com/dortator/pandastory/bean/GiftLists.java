package com.dortator.pandastory.bean;

/**
 * A gift that can be sent: its picture, its price in coins, and whether it is the chosen one.
 */
public class GiftLists {

    private int id;
    private int pic;
    /**
     * Only show can change after construction; it marks the chosen gift.
     */
    private boolean show;
    /**
     * The price in coins.
     */
    private int money;

    public GiftLists(int id, int pic, boolean show, int money) {
        this.id = id;
        this.pic = pic;
        this.show = show;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public int getPic() {
        return pic;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getMoney() {
        return money;
    }
}
