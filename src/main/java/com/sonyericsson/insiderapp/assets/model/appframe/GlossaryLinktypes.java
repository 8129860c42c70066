/*
 * Groups two holders of a single linkTypeName string, one for details and one for video. Both are
 * created eagerly, so the getters return a non-null holder unless a setter has replaced it,
 * possibly with null.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class GlossaryLinktypes implements Serializable {

    private static final long serialVersionUID = 1L;

    private GlossaryLinktypeDetails glossaryLinktypeDetails = new GlossaryLinktypeDetails();
    private GlossaryLinktypeVideo glossaryLinktypeVideo = new GlossaryLinktypeVideo();

    public void setGlossaryLinktypeDetails(GlossaryLinktypeDetails glossaryLinktypeDetails) {
        this.glossaryLinktypeDetails = glossaryLinktypeDetails;
    }

    public GlossaryLinktypeDetails getGlossaryLinktypeDetails() {
        return glossaryLinktypeDetails;
    }

    public void setGlossaryLinktypeVideo(GlossaryLinktypeVideo glossaryLinktypeVideo) {
        this.glossaryLinktypeVideo = glossaryLinktypeVideo;
    }

    public GlossaryLinktypeVideo getGlossaryLinktypeVideo() {
        return glossaryLinktypeVideo;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to a GlossaryLinktypes.
     * Outside code must create it as outer.new GlossaryLinktypeDetails(), and serializing it also
     * writes that enclosing object.
     */
    public class GlossaryLinktypeDetails implements Serializable {

        private static final long serialVersionUID = 1L;

        private String linkTypeName = "";

        public void setLinkTypeName(String linkTypeName) {
            this.linkTypeName = linkTypeName;
        }

        public String getLinkTypeName() {
            return linkTypeName;
        }

    }

    /**
     * Has the same enclosing-instance reference. A holder built from another GlossaryLinktypes
     * keeps pointing at that other object after it is set here.
     */
    public class GlossaryLinktypeVideo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String linkTypeName = "";

        public void setLinkTypeName(String linkTypeName) {
            this.linkTypeName = linkTypeName;
        }

        public String getLinkTypeName() {
            return linkTypeName;
        }

    }

}
