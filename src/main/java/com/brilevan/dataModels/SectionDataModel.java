/*
 * Describes one list section in one of two shapes: a titled group of SingleItemModel items, or an
 * ad made of an image URL and a redirect link. mType is stored alongside either shape, and the
 * class does not check it against which fields are filled. headerID is set only through
 * setHeaderId.
 */
package com.brilevan.dataModels;

import java.util.ArrayList;

public class SectionDataModel {

    private String headerTitle;
    private String headerID;
    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    private ArrayList<SingleItemModel> allItemsInSection;
    private int mType;
    private String adImgUrl;
    private String redirectLink;

    /**
     * This leaves every field unset: mType is 0 and all references are null.
     */
    public SectionDataModel() {

    }

    /**
     * This fills only the section shape. adImgUrl and redirectLink stay null.
     */
    public SectionDataModel(int type, String headerTitle, ArrayList<SingleItemModel> singleItemModelArrayList) {
        this.mType = type;
        this.headerTitle = headerTitle;
        this.allItemsInSection = singleItemModelArrayList;
    }

    /**
     * This fills only the ad shape, leaving headerTitle and the item list null. A literal null as
     * the third argument matches both three-argument constructors, so such a call is ambiguous and
     * does not compile.
     */
    public SectionDataModel(int type, String adImgUrl, String redirectLink) {
        this.mType = type;
        this.adImgUrl = adImgUrl;
        this.redirectLink = redirectLink;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setHeaderId(String headerId) {
        this.headerID = headerId;
    }

    public String getHeaderId() {
        return headerID;
    }

    public ArrayList<SingleItemModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SingleItemModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public int getmType() {
        return mType;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public void setRedirectLink(String redirectLink) {
        this.redirectLink = redirectLink;
    }
}
