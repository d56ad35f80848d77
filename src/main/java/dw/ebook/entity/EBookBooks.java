/*
 * DBFlow BaseModel carrying one book's source, identifiers, pricing, cover, zip and download
 * addresses, purchase status and timestamps, all as public strings, plus a toString that prints
 * them.
 */
package dw.ebook.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class EBookBooks extends BaseModel {

    /**
     * Every field is a String, including price and the timestamps, so nothing here parses or
     * validates numbers.
     */
    public String source_id;
    public String book_id;
    public String source_name;
    public String iap_product_id;
    public String book_number;
    public String book_name;
    public String desc;
    public String cover_img;
    public String free_zip;
    public String auth_zip;
    public String price;
    public String currency_symbol;
    public String web_url;
    public String free_download_url;
    public String auth_download_url;
    /**
     * buy_status is a free-form string; no set of values is enforced here.
     */
    public String buy_status;
    public String submit_timestamp;
    public String last_modify_timestamp;
    public String publish_timestamp;

    @Override
    public String toString() {
        // Prints every field in declaration order as name='value'; a null field shows as the text
        // null inside the quotes, for example price='null'.
        return "EBookBooks{" +
                "source_id='" + source_id + '\'' +
                ", book_id='" + book_id + '\'' +
                ", source_name='" + source_name + '\'' +
                ", iap_product_id='" + iap_product_id + '\'' +
                ", book_number='" + book_number + '\'' +
                ", book_name='" + book_name + '\'' +
                ", desc='" + desc + '\'' +
                ", cover_img='" + cover_img + '\'' +
                ", free_zip='" + free_zip + '\'' +
                ", auth_zip='" + auth_zip + '\'' +
                ", price='" + price + '\'' +
                ", currency_symbol='" + currency_symbol + '\'' +
                ", web_url='" + web_url + '\'' +
                ", free_download_url='" + free_download_url + '\'' +
                ", auth_download_url='" + auth_download_url + '\'' +
                ", buy_status='" + buy_status + '\'' +
                ", submit_timestamp='" + submit_timestamp + '\'' +
                ", last_modify_timestamp='" + last_modify_timestamp + '\'' +
                ", publish_timestamp='" + publish_timestamp + '\'' +
                '}';
    }
}
