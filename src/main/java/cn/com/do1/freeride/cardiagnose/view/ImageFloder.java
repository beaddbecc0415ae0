/*
 * Describes one album folder. name has no setter of its own and is derived from dir inside setDir,
 * so it changes only together with the path.
 */
package cn.com.do1.freeride.cardiagnose.view;

/**
 * 相册中的一个图片文件夹：路径、第一张图片、名称和图片数
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * 设置路径时取最后一段作为文件夹名称
     */
    public void setDir(String dir) {
        this.dir = dir;
        // lastIndexOf returns -1 when there is no slash, so the whole string becomes the name. For
        // example, "/sdcard/DCIM/Camera" gives "Camera", while a trailing slash gives an empty
        // name; a null dir throws.
        int lastIndexOf = dir.lastIndexOf("/");
        this.name = dir.substring(lastIndexOf + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
