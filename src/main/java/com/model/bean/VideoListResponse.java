/*
 * Response envelope with a status code, a message and a list of video entries, each carrying an
 * id, an address, a name, a cover and a selection flag.
 */
package com.model.bean;

import java.util.List;

/**
 * Call-show videos, as the content server lists them.
 */
public class VideoListResponse {
    public int code;
    public String message;
    public List<DataDTO> data;

    public static class DataDTO {
        public String id;
        public String url;
        /** The video's name. */
        public String nm;
        /** The cover image. */
        public String pvurl;
        /** Chosen in the history's edit mode. */
        public Boolean selected;

        /**
         * A null flag reads as false, so entries whose flag was never set count as unselected.
         */
        public boolean isSelected() {
            return selected != null && selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
