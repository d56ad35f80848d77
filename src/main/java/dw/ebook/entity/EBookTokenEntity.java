package dw.ebook.entity;

import java.util.List;

/**
 * The access_token reply; the token is the first entry of data. fastjson fills it through the
 * setters.
 */
public class EBookTokenEntity {

    private List<TokenBean> data;

    public List<TokenBean> getData() {
        return data;
    }

    public void setData(List<TokenBean> data) {
        this.data = data;
    }

    public static class TokenBean {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
