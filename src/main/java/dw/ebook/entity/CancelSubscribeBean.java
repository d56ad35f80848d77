/*
 * Plain bean holding three strings, code, E0000 and nav_title, each with a getter and setter; no
 * method checks or transforms the values.
 */
package dw.ebook.entity;

public class CancelSubscribeBean {
    private String code;
    private String E0000;

    public String getNav_title() {
        return nav_title;
    }

    public void setNav_title(String nav_title) {
        this.nav_title = nav_title;
    }

    private String nav_title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getE0000() {
        return E0000;
    }

    public void setE0000(String e0000) {
        E0000 = e0000;
    }
}
