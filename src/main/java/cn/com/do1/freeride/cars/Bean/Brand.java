package cn.com.do1.freeride.cars.Bean;

/**
 * 品牌（旧接口 CarBrandResult 的元素，没有地方读取它的字段）
 */
public class Brand {
}
