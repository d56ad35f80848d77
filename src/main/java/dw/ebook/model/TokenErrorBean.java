/*
 * Holds the error fields that fastjson reads from a response body, and Network checks
 * applicationCode for "E0005". A bean made with the no-argument constructor has all three fields
 * null.
 */
package dw.ebook.model;

public class TokenErrorBean {

    private String nav_title;
    private String applicationCode;
    private String msg;

    public String getNav_title() {
        return nav_title;
    }

    public void setNav_title(String nav_title) {
        this.nav_title = nav_title;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
