/*
 * Unpacks a push payload held as JSON text in three nested layers into a list of ExtendMessage.
 * getdata parses data as a JSON array of Datas. getcustom then parses each entry's extendcontent
 * into Extendcontent, parses that object's custom string into ExtendMessage, and copies the title
 * and content up from body.
 */
package cn.alrolix.driver.user.bean;

import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.ExtendMessage;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PushMessageCustom {

    public class Extendcontent {
        String custom;
    }

    private class Datas {
        // JSON text holding a "custom" field
        public String extendcontent;
    }

    public String data;

    public List<ExtendMessage> getcustom() {
        List<ExtendMessage> extendMessages = new ArrayList<>();
        // getdata() runs here and again for the loop, so data is parsed twice; an empty parse
        // skips the loop and returns the empty list.
        if (getdata().size() > 0) {
            for (Datas datas : getdata()) {
              Extendcontent extendcontent= GsonUtil.GsonToBean(datas.extendcontent, Extendcontent.class);
                if (null!=extendcontent){
                    // custom is itself JSON text; a null result from either parse drops only that
                    // entry, not the whole list.
                    ExtendMessage extendMessage=GsonUtil.GsonToBean(extendcontent.custom, ExtendMessage.class);
                    if (null!=extendMessage){
                        // Lift title and content out of the nested body so callers can read them
                        // at top level.
                        extendMessage.title=extendMessage.body.title;
                        extendMessage.content=extendMessage.body.content;
                        extendMessages.add(extendMessage);
                    }
                }
            }
        }
        return extendMessages;
    }

    public List<Datas> getdata() {
        if (StringUtil.isNotEmpty(data)) {
            return GsonUtil.GsonToList(data, new TypeToken<List<Datas>>() {
            }.getType());
        }
        // When StringUtil.isNotEmpty rejects data, a fresh empty list is returned, so callers can
        // iterate without a null check.
        return new ArrayList<>();
    }
}
