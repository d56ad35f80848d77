package dw.ebook.entity;

/**
 * The products reply (do=detail): code E0000 carries the product in data.
 */
public class ProductDetailsResponse {

    private String code;
    private ProductDetails data;

    public String getCode() {
        return code;
    }

    public ProductDetails getData() {
        return data;
    }
}
