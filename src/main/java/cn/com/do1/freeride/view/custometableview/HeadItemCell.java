/*
 * Holds a table header's text and column width, both fixed at construction and only readable
 * afterwards.
 */
package cn.com.do1.freeride.view.custometableview;

/**
 * 表头单元格：文字和列宽（dp）
 */
public class HeadItemCell {
    private String cellValue;
    private float width;

    /**
     * The int width is widened to float when stored.
     */
    public HeadItemCell(String cellValue, int width) {
        this.cellValue = cellValue;
        this.width = width;
    }

    public String getCellValue() {
        return cellValue;
    }

    public float getWidth() {
        return width;
    }
}
