/*
 * Builds a "user_update" request in which each field name becomes its own parameter key holding
 * the matching value.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.api.volley.Request;

public class UserInfoUpdateRequest extends Request{

    private String fields;
    private String values;

    public UserInfoUpdateRequest(String fields,String values) {
        super("user_update");
        this.fields = fields;
        this.values = values;
    }

    @Override
    public void extensionMap() {
        // Both strings are comma-separated and paired by position. For example, fields "nick,age"
        // with values "Tom,30" put nick=Tom and age=30. If the two counts differ, a toast is shown
        // and no pairs are added.
        String[] fieldsArr = fields.split(",");
        String[] valueArr = values.split(",");
        int len = fieldsArr.length;
        if (len != valueArr.length){
            PaishengApplication.appInstance().showToast("数据长度不一致");
        }else {
            for (int i = 0;i<len;i++){
                parametersMap.put(fieldsArr[i],valueArr[i]);
            }
        }
    }
}
