package cn.com.do1.freeride.Model;

/**
 * 文章页面（只作声明）
 */
public class ArticalModel {
}
