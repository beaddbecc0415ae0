/*
 * Read-only holder for one message in a question's conversation; with no setters, its fields can
 * only be filled by reflection, for example by a JSON mapper. images is the list
 * QuestionDetailImageAdapter shows as a grid, where a null list gives an empty grid.
 */
package cn.com.do1.freeride.cardiagnose.model;

import java.util.List;

/**
 * 问题详情里的一条对话：type 1 技师，2 用户；time 为 "yyyyMMddHHmmss"
 */
public class ChatMessage {
    private int type;
    private String msg;
    private List<ImagesBean> images;
    private int show_time_flag;
    private String time;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public int getShow_time_flag() {
        return show_time_flag;
    }

    public String getTime() {
        return time;
    }

    /**
     * 对话中的一张图片
     */
    public static class ImagesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
