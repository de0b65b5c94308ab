/*
 * Wraps text to be spoken with an optional messageid; toString returns the text alone, and both
 * equals and hashCode depend only on text.
 */
package cn.alrolix.driver.app.bean;

import cn.alrolix.driver.app.util.StringUtil;

public class VoicePlayBean {

    public String text;
    public String messageid;

    public VoicePlayBean(String text) {
        this.text = text;
    }

    public VoicePlayBean(String text, String messageid) {
        this.text = text;
        this.messageid = messageid;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Hashes the text through StringUtil.getString so the value follows equals; any exception is
     * printed and yields 0.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        try {
            hashCode = StringUtil.getString(text).hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashCode;
    }

    /**
     * Equality means equal text, so two beans with the same text match whatever their
     * messageid.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof VoicePlayBean)) {
            return false;
        }
        String otherText = ((VoicePlayBean) object).text;
        return text == null ? otherText == null : text.equals(otherText);
    }
}
