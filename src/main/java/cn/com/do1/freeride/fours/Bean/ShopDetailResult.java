/*
 * Response wrapper whose result field carries one ShopDetail.
 */
package cn.com.do1.freeride.fours.Bean;

public class ShopDetailResult {
    private ShopDetail result;

    public ShopDetail getResult() {
        return result;
    }
}
