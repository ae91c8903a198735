/*
 * Callback that receives a response body string from HttpUtil.
 */
package util;

interface HttpCallBack {

    public void hand(String result);
}
