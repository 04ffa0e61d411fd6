/*
 * Holds one result item's display fields, logo, name, image, description and price, as plain
 * strings that are stored and returned as given.
 */
package com.caldanor.icity.search.model;


/**
 * An item of an operation or goods card row in the search results.
 */
public class SearchValue {
    /**
     * logo and image are separate fields, and this class does not fall back from one to the other.
     */
    private String logo;
    private String name;
    private String image;
    private String description;
    /**
     * A string rather than a number, so it is shown as received and is never parsed or summed
     * here.
     */
    private String goodsPrice;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
