/*
 * Marks a table cell's content as either text or a number.
 */
package cn.com.do1.freeride.view.custometableview;

/**
 * 表格单元格的内容类型
 */
public enum CellTypeEnum {
    STRING,
    DIGIT
}
