/*
 * Holds one table body cell's text, content kind and int type, all set in the constructor; only
 * the text has a getter.
 */
package cn.com.do1.freeride.view.custometableview;

/**
 * 表格内容单元格：文字、内容类型和行类型
 */
public class ItemCell {
    private String cellValue;
    private CellTypeEnum cellType;
    private int type;

    public ItemCell(String cellValue, CellTypeEnum cellType, int type) {
        this.cellValue = cellValue;
        this.cellType = cellType;
        this.type = type;
    }

    public String getCellValue() {
        return cellValue;
    }
}
