/*
 * Holds one feed post together with the page that published it, as plain mutable fields filled
 * once through the constructor and then read or replaced through getters and setters. QueryDB
 * reads the page title, post title and type for analytics, and passes every field except isLiked
 * to the full-description screen when a title is tapped.
 */
package com.garvira.incitiestestapp.data;

public class Feed {
  private String post_uuid;
  private String post_title;
  private String post_description;
  private String post_pub_time;
  private String post_pub_link;
  private String post_image;
  /**
   * Image width and height are kept as strings; nothing here parses or checks them.
   */
  private String post_image_width;
  private String post_image_height;
  /**
   * Like count as an int, kept separately from isLiked; setting one never updates the other.
   */
  private int post_like;
  private String post_type;
  private String post_page_uuid;
  private String post_page_title;
  private String post_page_image;
  private String post_page_about;
  private String page_facebook_id;
  private String facebook_post_id;
  private String source_name;
  /**
   * Liked flag, written only by the constructor and setLiked and read by isLiked.
   */
  private boolean isLiked;
    /**
     * Takes all eighteen values positionally. The order matches the fields except that isLiked
     * comes right after post_page_about, ahead of page_facebook_id, facebook_post_id and
     * source_name; since most parameters are strings, swapping two of them still compiles and
     * silently stores the wrong value.
     */
    public Feed(String post_uuid,String post_title,String post_description,String post_pub_time,String post_pub_link,
      String post_image, String post_image_width, String post_image_height, int post_like,String post_type,String post_page_uuid, String post_page_title,String post_page_image,String post_page_about,boolean isLiked, String page_facebook_id,String facebook_post_id,String source_name){
        this.post_uuid=post_uuid;
        this.post_title=post_title;
        this.post_description=post_description;
        this.post_pub_time=post_pub_time;
        this.post_pub_link=post_pub_link;
        this.post_image=post_image;
        this.post_image_width=post_image_width;
        this.post_image_height=post_image_height;
        this.post_like=post_like;
        this. post_type=post_type;
        this.post_page_uuid= post_page_uuid;
        this.post_page_title=  post_page_title;
        this.post_page_image=post_page_image;
        this.post_page_about=post_page_about;
        this.isLiked = isLiked;
        this.page_facebook_id = page_facebook_id;
        this.facebook_post_id = facebook_post_id;
        this.source_name = source_name;
    }
    /**
     * Accessors drop the underscores of the field names, e.g. post_pub_time becomes
     * getPostpubtime, while the last three pairs keep them, so search for both forms when
     * renaming.
     */
    public String getPostuuid() {
      return post_uuid;
    }

    public void setPostuuid(String post_uuid) {
      this.post_uuid = post_uuid;
    }



    public String getPosttitle() {
      return post_title;
    }

    public void setPosttitle(String post_title) {
      this.post_title = post_title;
    }


    public String getPostdescription() {
      return post_description;
    }

    public void setPostdescription(String post_description) {
      this.post_description = post_description;
    }

    public String getPostpubtime() {
      return post_pub_time;
    }

    public void setPostpubtime(String post_pub_time) {
      this.post_pub_time = post_pub_time;
    }

    public String getPostpublink() {
      return post_pub_link;
    }

    public void setPostpublink(String post_pub_link) {
      this.post_pub_link = post_pub_link;
    }

    public String getPostimage() {
      return post_image;
    }

    public void setPostimage(String post_image) {
      this.post_image = post_image;
    }


    public String getPostimagewidth() {
      return post_image_width;
    }

    public void setPostimagewidth(String post_image_width) {
      this. post_image_width = post_image_width;
    }

    public String getPostimageheight() {
      return post_image_height;
    }

    public void setPostimageheight(String post_image_height) {
      this.post_image_height = post_image_height;
    }

    public int getPostlike() {
      return post_like;
    }

    /**
     * Any int is accepted, including negatives; no bounds are enforced.
     */
    public void setPostlike(int post_like) {
      this.post_like = post_like;
    }


    public String getPosttype() {
      return post_type;
    }

    public void setPosttype(String post_type) {
      this. post_type = post_type;
    }

    public String getPostpageuuid() {
      return post_page_uuid;
    }

    public void setPostpageuuid(String post_page_uuid) {
      this.post_page_uuid = post_page_uuid;
    }


    public String getPostpagetitle() {
      return post_page_title;
    }

    public void setPostpagetitle(String post_page_title) {
      this.post_page_title = post_page_title;
    }


    public String getPostpageimage() {
      return post_page_image;
    }

    public void setPostpageimage(String post_page_image) {
      this. post_page_image = post_page_image;
    }

    public String getPostpageabout() {
      return post_page_about;
    }

    public void setPostpageabout(String post_page_about) {
      this. post_page_about = post_page_about;
    }

    public boolean isLiked() {
      return isLiked;
    }

    /**
     * Changes only the flag; post_like stays as it was, so a caller toggling a like must adjust
     * the count itself.
     */
    public void setLiked(boolean liked) {
      isLiked = liked;
    }

    /**
     * This id, facebook_post_id and source_name are each forwarded as separate arguments to
     * FullDescriptionActivity in QueryDB.onFeedTitleClick.
     */
    public String getPage_facebook_id() {
      return page_facebook_id;
    }

    public void setPage_facebook_id(String page_facebook_id) {
      this.page_facebook_id = page_facebook_id;
    }

    public String getFacebook_post_id() {
      return facebook_post_id;
    }

    public void setFacebook_post_id(String facebook_post_id) {
      this.facebook_post_id = facebook_post_id;
    }

    public String getSource_name() {
      return source_name;
    }

    public void setSource_name(String source_name) {
      this.source_name = source_name;
    }

}
