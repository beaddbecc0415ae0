/*
 * Response wrapper whose result is a RandomReduce. The code and message fields have no getters.
 */
package cn.com.do1.freeride.CarMaintenance;

/**
 * 类所完成的功能描述 ：随机立减活动接口的返回
 */
public class RandomReduceController {
    private String resultCode;
    private String resultMsg;
    private RandomReduce result;

    public RandomReduce getResult() {
        return result;
    }
}
