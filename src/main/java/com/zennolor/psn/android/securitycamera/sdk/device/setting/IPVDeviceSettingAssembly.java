/*
 * A device setting made of a list of IPVDeviceSettingItem objects, tagged with an integer
 * identifier. Get and set requests go to an IPVDeviceSettingImpl, and each completion status is
 * forwarded to the base listener with this assembly as sender. setupItem gives each item a
 * listener, so item validation failures, value changes and button fires reach the impl and the
 * listener. Privilege exposes the package-private wiring to code outside the package. The impl
 * field is package-private and must be assigned before any request or item event.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import android.os.Handler;
import android.os.Looper;

import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.model.IPVDeviceSettingImpl;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.List;

/**
 * 設定項目の集合として扱うデバイス設定情報クラス
 *
 */

public class IPVDeviceSettingAssembly extends IPVDeviceSetting {

    /**
     * Null until setSettingItems runs, as the getter warns.
     */
    private ArrayList<IPVDeviceSettingItem> settingItems;
    private ArrayList<String> arrayFailedItems = new ArrayList<String>();;
    private ArrayList<String> arrayChangedItems = new ArrayList<String>();;

    /**
     * メインスレッド用ハンドラ
     *
     */
    private Handler handler;

    /**
     * 設定コントローラ
     *
     */
    private IPVDeviceSettingController settingController;

    /**
     * 各設定の識別値
     *
     */
    private int settingIdentifier;

    /**
     * AssemblyごとのImplクラス
     *
     */
    IPVDeviceSettingImpl impl;

    /**
     * Leaves the controller, device and handler null and the identifier 0.
     */
    protected IPVDeviceSettingAssembly() {
        super();
    }

    /**
     * settingController must be non-null, since its target device is read at once.
     */
    IPVDeviceSettingAssembly(IPVDeviceSettingController settingController, int identifier) {
        super();

        this.settingController = settingController;
        this.device = this.settingController.getTargetDevice();
        this.settingIdentifier = identifier;

        // Bound to the main thread's Looper, so anything posted to it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 設定項目全体を取得
     * 呼び出しのタイミングによってはnullとなる場合あり
     *
     */
    public ArrayList<IPVDeviceSettingItem> getSettingItems() { return settingItems; }

    /**
     *
     * Item一覧をセットする
     * @param itemList
     */
    void setSettingItems(List<IPVDeviceSettingItem> itemList){

        // Copies the list, so later changes to the caller's list are not seen; a null list throws
        // NullPointerException.
        settingItems = new ArrayList<IPVDeviceSettingItem>(itemList);
    }

    /**
     * 各設定の識別値
     *
     */
    public int getSettingIdentifier() {
        return settingIdentifier;
    }


    /**
     * 設定項目を取得
     * 非同期
     *
     */
    public void getSettingFromDevice() throws IPVException {
        // Without an impl, the call throws ERROR_INVALID_CAMERA and sends nothing.
        if(impl == null) {
            throw new IPVException(IPVDeviceResult.ERROR_INVALID_CAMERA);
        }

        // The status reaches notifyGetSetting unchanged; the thread it runs on depends on the
        // impl.
        impl.sendGetDataRequest(new IPVDeviceSettingImpl.CompletionHandler() {
            @Override
            public void completion(int status) {

                if(listner != null) {
                    listner.notifyGetSetting(IPVDeviceSettingAssembly.this, status);
                }
            }
        });
    }

    /**
     * 設定項目を登録
     *
     */
    public void setSettingToDevice() throws IPVException {
        if(impl == null) {
            throw new IPVException(IPVDeviceResult.ERROR_INVALID_CAMERA);
        }

        // Same flow as the get request, but reported through notifySetSetting.
        impl.sendSetSettingRequest(new IPVDeviceSettingImpl.CompletionHandler() {
            @Override
            public void completion(int status) {

                if(listner != null) {
                    listner.notifySetSetting(IPVDeviceSettingAssembly.this, status);
                }
            }
        });
    }


    /**
     * Itemにリスナを登録し、Itemからの通知をAssemblyで受けてImplとlistnerに伝える
     *
     */
   private void setupItem(IPVDeviceSettingItem item) {

       // Each item gets its own anonymous listener, which closes over this assembly and reads its
       // impl and listner when an event fires.
       item.setItemListener(new IPVDeviceSettingItem.ItemListener() {

           @Override
           public void notifyValidationFail(IPVDeviceSettingItem sender) {

               if(listner != null) {
                   // Every validation failure is reported with the fixed codes 1 and 1, and the
                   // failing item is not passed on.
                   listner.notifyValidateSetting(IPVDeviceSettingAssembly.this, 1, 1);
               }
           }

           @Override
           public void notifyChanged(IPVDeviceSettingItem sender) {
               // Implに設定項目の整合性チェックと依存関係にある項目に設定値の更新をさせる
               ArrayList<String> arrayItem = new ArrayList<String>();
               // Only the changed item's name goes to the impl, as a one-element list.
               arrayItem.add((sender.getItemName()));

               // The impl is read directly here, so a change event before impl is set throws
               // NullPointerException.
               int result = impl.itemChangedAndIntegrityCheck(arrayItem);

               // A zero result means no problem and is not reported; any other result goes to the
               // listener with kind 2 and the impl's code.
               if(result!=0 && listner!= null) {
                   listner.notifyValidateSetting(IPVDeviceSettingAssembly.this, 2, result);
               }
           }

           @Override
           public void notifyFired(final IPVDeviceSettingItem item) {
               // The completion reports kind 1, the fired item's name and the impl's status
               // through notifySettingOperation.
               impl.fireItemRequest(item, new IPVDeviceSettingImpl.CompletionHandler() {
                   @Override
                   public void completion(int status) {

                       if(listner!= null) {
                           listner.notifySettingOperation(IPVDeviceSettingAssembly.this, 1, item.getItemName(), status);
                       }
                   }});
           }
       });
    }

    /**
     * Assemblyのパッケージ内メソッドを外部から呼び出すための特権クラス
     *
     */
    public static class Privilege {

        private IPVDeviceSettingAssembly assembly;

        /**
         * Leaves assembly null, so any method called on such an instance throws
         * NullPointerException.
         */
        protected Privilege() {
        }

        /**
         * Package-private, so only code in this package can create a Privilege bound to an
         * assembly.
         */
        Privilege(IPVDeviceSettingAssembly assembly) {
            this.assembly = assembly;
        }

        /**
         * Itemにリスナを登録する
         * @param item
         */
        public void setupItem(IPVDeviceSettingItem item) {

            assembly.setupItem(item);
        }

        /**
         * Item一覧をセットする
         * @param itemList
         */
        public void setSettingItems(List<IPVDeviceSettingItem> itemList){

            assembly.setSettingItems(itemList);
        }

        /**
         * ValidationMessageをセットする
         * @param list
         */
        public void setValidationMessges(List<String> list){

            assembly.setValidationMessages(list);
        }
    }
}
