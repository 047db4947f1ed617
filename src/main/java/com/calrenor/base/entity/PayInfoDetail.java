package com.calrenor.base.entity;

/**
 * One product of the game shop.
 */
public class PayInfoDetail {
    public String product_id;
    public String name;
    public String price;
    public String image;
}
