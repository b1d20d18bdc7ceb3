/*
 * A button-type setting item that holds no value. fire reports a press to the item's listener,
 * which an assembly's setupItem turns into an impl fire request. Instances are made through
 * Builder from a name and a visibility, with type code 4 passed to the base item.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

/**
 * デバイス設定項目であるButton君
 *
 */

public class IPVDeviceSettingButtonItem extends IPVDeviceSettingItem {

    /**
     * ユーザが押した時のイベントを通知する
     * @throws IPVException
     */
    public void fire() throws IPVException {

        IPVDeviceSettingItem.ItemListener itemListener = this.getItemListener();

       // If the item was never passed through setupItem, no listener is set and fire does nothing.
       if(itemListener!=null){
           itemListener.notifyFired(this);}
    }

    IPVDeviceSettingButtonItem(String itemName, int visibility) {
        // 4 is the item type code given to the base IPVDeviceSettingItem.
        super(itemName, 4, visibility);
    }

    /**
     * ボタンタイプの設定項目のアイテムを生成するBuilder
     *
     */
    public static class Builder extends IPVDeviceSettingItem.Builder {
        private String name;
        private int visibility;

        private Builder() {
        }

        /**
         * Package-private, so only code in this package can make a builder with a name and
         * visibility.
         */
        Builder(String name, int visibility) {
            this.name = name;
            this.visibility = visibility;
        }

        public IPVDeviceSettingButtonItem build(){

            // Each build call returns a new item with the same name and visibility.
            IPVDeviceSettingButtonItem item = new IPVDeviceSettingButtonItem(name, visibility);
            return item;
        }
    }
}
