package cn.com.do1.freeride.Model;

/**
 * 评论页面（只作声明）
 */
public class CommentModel {
}
