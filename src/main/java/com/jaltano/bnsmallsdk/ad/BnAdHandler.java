/*
 * Queues ad load and show requests for each ad position on one background Looper, and serves shows
 * from a per-position cache of loaded ads. A prepare message, or a show with nothing cached, calls
 * load. load fetches the position's ad list through MainModel when the list is missing or older
 * than two minutes, then tries list entries in order through BnAdV3Helper, with at most two loads
 * in flight. Server and load results come back as WHAT_ADINFOED and WHAT_ADLOADED messages, so the
 * queues in AdLoaderInfo are only changed inside handleMessage. Loaded ads stay buffered for up to
 * five minutes and are shown on the main thread through BnAdShowHelper.
 */
package com.jaltano.bnsmallsdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.ad.entity.AdObtainV2Entity;
import com.jaltano.bnsmallsdk.ad.entity.BaseAdEntity;
import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;
import com.jaltano.bnsmallsdk.ad.entity.BnShowEntity;
import com.jaltano.bnsmallsdk.small.MainModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BnAdHandler extends Handler {
    // 对应 handlemessage 返回之不同类型信息
    public static final int WHAT_PREPARE = 1;
    /**
     * WHAT_PREPARE and WHAT_SHOW carry a BnAdV3Request, WHAT_ADLOADED carries an AdEdEntity and
     * WHAT_ADINFOED carries an AdHttpEntity. A message whose object has the wrong type is ignored.
     */
    public static final int WHAT_SHOW = 2;
    public static final int WHAT_ADLOADED = 3;
    public static final int WHAT_ADINFOED = 4;

    /**
     * Maximum number of loads in flight per position. A third load waits in pending until a
     * WHAT_ADLOADED result frees a slot.
     */
    public static final int ADLOAD_CONCURRENCY = 2;
    /**
     * A fetched ad list is reused for 120000 ms (two minutes). After that, the next load fetches
     * it again.
     */
    public static final int REQUEST_TIMEOUT = 120 * 1000;
    /**
     * Loaded ads older than 300000 ms (five minutes) are dropped by cleanTimeoutCache before each
     * load or show.
     */
    public static final int CACHE_TIMEOUT = 300 * 1000;
    /**
     * Per-position state keyed by ad position id. getInfo creates it on first use, and it is never
     * removed.
     */
    private Map<String, AdLoaderInfo> infos = new HashMap<>();

    public interface LoadCallBack {
        void onResult(int code, String msg, BnLoadEntity loadEntity);
    }

    public interface ShowCallBack {
        void onResult(int code, String msg, BnShowEntity showEntity);
    }

    public BnAdHandler(Looper looper) {
        super(looper);
    }

    private void showLog(String msg) {
        SmallLog.show("BnAdHandler", msg);
    }

    /**
     * Creates an empty state on first lookup, so callers never get null.
     */
    private AdLoaderInfo getInfo(String adpos_id) {
        AdLoaderInfo info = infos.get(adpos_id);
        if (info == null) {
            info = new AdLoaderInfo(adpos_id);
            infos.put(adpos_id, info);
        }
        return info;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_PREPARE://预加载广告
                // A prepare only loads. The result goes to the load callback, and the loaded ad
                // stays in the buffer for a later show.
                if (msg.obj instanceof BnAdV3Request) {
                    BnAdV3Request request = (BnAdV3Request) msg.obj;
                    AdLoaderInfo info = getInfo(request.getAdposId());
                    load(info, request);
                }
                break;
            case WHAT_SHOW://展示广告
                if (msg.obj instanceof BnAdV3Request) {
                    BnAdV3Request request = (BnAdV3Request) msg.obj;
                    AdLoaderInfo info = getInfo(request.getAdposId());
                    // clean information
                    cleanTimeoutCache(info);
                    // there is cache so show ad now
                    if (!info.buffer.isEmpty()) {
                        // With a cached ad available, the oldest unexpired one is shown at once
                        // and nothing is queued.
                        showAdFromCache(info, request);
                        return;
                    }
                    // the cache is null
                    info.shows.add(request);
                    // A new load starts only when waiting shows outnumber requests already queued,
                    // in flight or pending. For example, with one earlier prepare still loading,
                    // this show gives 1 > 1, which is false, so the show waits for that load. The
                    // same request can then sit in shows and in a load queue.
                    if (info.shows.size() > info.loads.size() + info.pending.size() + info.requests.size()) {
                        load(info, request);
                    }
                }
                break;
            case WHAT_ADLOADED:
                if (msg.obj instanceof AdEdEntity) {
                    AdEdEntity entity = (AdEdEntity) msg.obj;
                    AdLoaderInfo info = getInfo(entity.adposId);
                    // load ad result
                    if (entity.code == 0) {
                        // Code 0 marks failure. Any other code, which loadAd sends as 5 on
                        // success, is treated as a loaded ad.
                        loadAdError(info, entity);
                    } else {
                        loadAdSuccess(info, entity);
                    }
                    // check pending list
                    if (!info.pending.isEmpty()) {
                        // Each result frees one load slot, so the oldest pending request takes its
                        // place.
                        BnAdV3Request request = info.pending.get(0);
                        info.pending.remove(0);
                        load(info, request);
                    }
                }
                break;
            case WHAT_ADINFOED:
                if (msg.obj instanceof AdHttpEntity) {
                    AdHttpEntity httpEntity = (AdHttpEntity) msg.obj;
                    AdLoaderInfo info = getInfo(httpEntity.adposId);
                    // get ad info from service
                    if (httpEntity.code != 1) {
                        // Only server code 1 counts as success.
                        requestAdError(info, httpEntity);
                    } else {
                        requestAdSuccess(info, httpEntity);
                    }
                }
                break;
        }
    }

    /**
     * Each path stores the request in requests, pending or loads, except the refusal at ten
     * buffered ads, which reports code 0 to the load callback and stores nothing. The show path
     * reaches load only with an empty buffer, so it is never refused.
     */
    private void load(AdLoaderInfo info, BnAdV3Request request) {
        // clean information
        cleanTimeoutCache(info);
        // if the buffer is greater than 10 tell waiting
        if (info.buffer.size() >= 10) {
            showLog("the buffer greater than 10");
            if (request.getLoadCb() != null) {
                request.getLoadCb().onResult(0, "短时间加载广告过多，请稍后重试", null);
            }
            return;
        }
        // current time
        long current = System.currentTimeMillis();
        // the ad info is timeout? request ad info
        if (info.adinfo == null || current - info.requestTime > REQUEST_TIMEOUT) {
            info.requests.add(request);
            showLog("wait to request");
            // Only the first queued request triggers a fetch. Later ones wait for the same
            // WHAT_ADINFOED result, which loads them all.
            if (info.requests.size() == 1) {
                requestAd(info.adposId);
            }
            return;
        }
        // the ad is loading greater than max concurrency, add to the pending
        if (info.loads.size() >= ADLOAD_CONCURRENCY) {
            info.pending.add(request);
            showLog("add ad to pending");
            return;
        }
        // call ad loader to load ad
        info.loads.add(request);
        // The request joins loads before loading because results are matched to loads by order:
        // the oldest entry receives whichever load finishes next.
        loadAd(info.adposId, info.adinfo, request.getParams(), 0);
    }

    /**
     * The callback only posts a message, so the result is handled on this handler's thread. On
     * failure the list is sent as null.
     */
    private void requestAd(final String adposId) {
        MainModel model = new MainModel();
        model.showAd(adposId, new MainModel.ShowAdCallBack() {
            @Override
            public void result(int code, String msg, List<AdObtainV2Entity> adinfo) {
                showLog("request service result " + code);
                if (code == 1) {
                    AdHttpEntity httpEntity = new AdHttpEntity(adposId, adinfo, code, msg);
                    sendMessage(obtainMessage(WHAT_ADINFOED, httpEntity));
                } else {
                    AdHttpEntity httpEntity = new AdHttpEntity(adposId, null, code, msg);
                    sendMessage(obtainMessage(WHAT_ADINFOED, httpEntity));
                }
            }
        });
    }

    private void requestAdError(AdLoaderInfo info, AdHttpEntity httpEntity) {
        // When waiting shows are at least as many as all queued loads, one show is taken to depend
        // on this fetch and fails along with the oldest request. For example, one request, no
        // loads and one show give 1 <= 1, so both callbacks get code 0.
        if (info.requests.size() + info.loads.size() + info.pending.size() <= info.shows.size()) {// to show
            showLog("request error, show size > load");
            BnAdV3Request request = info.requests.get(0);
            info.requests.remove(0);
            if (request.getLoadCb() != null) {
                request.getLoadCb().onResult(0, "请求服务器数据失败", null);
            }
            BnAdV3Request request1 = info.shows.get(0);
            info.shows.remove(0);
            if (request1.getShowCb() != null) {
                request1.getShowCb().onResult(0, "请求服务器数据失败", null);
            }
        } else {// not to show
            showLog("request error, show size < load");
            BnAdV3Request request = info.requests.get(0);
            info.requests.remove(0);
            if (request.getLoadCb() != null) {
                request.getLoadCb().onResult(0, "请求服务器数据失败", null);
            }
        }
        if (!info.requests.isEmpty()) {
            showLog("start next request");
            // Remaining requests trigger another fetch, one at a time, until a fetch succeeds or
            // the queue empties.
            requestAd(info.adposId);
        }
    }

    private void requestAdSuccess(AdLoaderInfo info, AdHttpEntity httpEntity) {
        // start sort adinfo
        List<AdObtainV2Entity> sortInfo = sortDatas(httpEntity.adinfo);
        info.adinfo = sortInfo;
        // The list and its fetch time are stored before the loop below, so each load call passes
        // the staleness check instead of re-queuing into requests.
        info.requestTime = System.currentTimeMillis();
        if (!sortInfo.isEmpty()) {
            info.adtype = sortInfo.get(0).getType();
        }
        // load ad
        for (int i = 0; i < info.requests.size(); i++) {
            load(info, info.requests.get(i));
        }
        info.requests = new ArrayList<>();
        showLog("clean all request");
    }

    /**
     * Tries entries from index onward and moves to the next entry on any code other than 5, saving
     * each failure's code and message on its BnLoadEntity. Only the final outcome is posted. For
     * example, with three entries where the first two fail, only the third entry's result reaches
     * WHAT_ADLOADED, as 5 or as 0.
     */
    private void loadAd(final String adposId, final List<AdObtainV2Entity> requestData, Map<String, Object> params, final int index) {
        showLog("start load ad");
        // ad object
        AdObtainV2Entity object = requestData.get(index);
        // make ad load entity
        final BnLoadEntity entity = new BnLoadEntity(adposId, object, params);
        // start load ad
        new BnAdV3Helper().loadAdFromType(entity, new BnAdV3Helper.OnLoadAdListener() {
            @Override
            public void onResult(int code, String msg, BnLoadEntity result) {
                showLog("load ad result " + code + "  " + msg);
                if (code == 5) {
                    AdEdEntity edEntity = new AdEdEntity(code, msg, adposId, result);
                    sendMessage(obtainMessage(WHAT_ADLOADED, edEntity));
                } else {
                    // save result info
                    result.setErrorExtra(code, msg);
                    if (index + 1 < requestData.size()) {// has next ad:
                        loadAd(adposId, requestData, params, index + 1);
                    } else {// are all been loaded: tell the load result
                        AdEdEntity edEntity = new AdEdEntity(0, "本次请求的所有广告加载失败", adposId, result);
                        sendMessage(obtainMessage(WHAT_ADLOADED, edEntity));
                    }
                }
            }
        });
    }

    private void loadAdError(AdLoaderInfo info, AdEdEntity entity) {
        // Same rule as requestAdError: the failed load also fails the oldest waiting show. That
        // show gets a BnShowEntity with the failed entry but no ad object.
        if (info.requests.size() + info.loads.size() + info.pending.size() <= info.shows.size()) {// to show
            showLog("load error, show size > load");
            BnAdV3Request request = info.loads.get(0);
            info.loads.remove(0);
            // tell load result
            if (request.getLoadCb() != null) {
                request.getLoadCb().onResult(entity.code, entity.msg, entity.bnLoadEntity);
            }
            BnAdV3Request request1 = info.shows.get(0);
            info.shows.remove(0);
            // tell show result
            if (request1.getShowCb() != null) {
                AdObtainV2Entity object = entity.bnLoadEntity.getAdObtainV2Entity();
                BnShowEntity showEntity = new BnShowEntity(info.adposId, object, request1.getParams(), null);
                request1.getShowCb().onResult(entity.code, entity.msg, showEntity);
            }
        } else {// not to show
            showLog("load error, show size < load");
            BnAdV3Request request = info.loads.get(0);
            info.loads.remove(0);
            if (request.getLoadCb() != null) {
                request.getLoadCb().onResult(entity.code, entity.msg, entity.bnLoadEntity);
            }
        }
    }

    private void loadAdSuccess(AdLoaderInfo info, AdEdEntity entity) {
        // The load callback goes to the oldest in-flight request. The ad is buffered even when
        // loads is empty.
        if (!info.loads.isEmpty()) {
            // obtain ad requester
            BnAdV3Request request = info.loads.get(0);
            info.loads.remove(0);
            showLog("load callback");
            if (request.getLoadCb() != null) {
                request.getLoadCb().onResult(entity.code, entity.msg, entity.bnLoadEntity);
            }
        }
        // put ad to buffer
        long current = System.currentTimeMillis();
        // Entries are appended with the current time, which keeps the buffer ordered by load time;
        // cleanTimeoutCache relies on that order.
        CacheEntity cacheEntity = new CacheEntity(entity.bnLoadEntity.adObject, current,entity.bnLoadEntity.getAdObtainV2Entity());
        info.buffer.add(cacheEntity);
        showLog("load result add to buffer");
        // obtain cache ad showing
        if (!info.shows.isEmpty()) {
            // A waiting show takes the oldest buffered ad, which may be older than the one just
            // added.
            BnAdV3Request request = info.shows.get(0);
            info.shows.remove(0);
            showLog("has wait show so showing");
            showAdFromCache(info, request);
        }
    }

    private void showAdFromCache(AdLoaderInfo info, BnAdV3Request request) {
        // Callers check first that the buffer is not empty.
        CacheEntity entity = info.buffer.pollFirst();
        showAd(entity.adObtainV2Entity,request, entity.object);
    }

    private void showAd(final AdObtainV2Entity adObtainV2Entity, final BnAdV3Request bnAdV3Request, Object object) {
        showLog("start showing");
        final BnShowEntity showEntity = new BnShowEntity(bnAdV3Request.getAdposId(), adObtainV2Entity, bnAdV3Request.getParams(), object);
        try {
            // The show runs on the main thread. The catch below only covers creating the Handler
            // and posting, not failures inside run.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BnAdShowHelper.getInstance().showAd(showEntity, new BnAdShowHelper.OnShowAdListener() {
                        @Override
                        public void onResult(int code, String msg, BnShowEntity showEntity) {
                            showLog("showing result " + code + "  " + msg);
                            // upload action
                            uploadShowAction(code, msg, showEntity);
                            // call show result
                            if (bnAdV3Request.getShowCb() != null) {
                                int ncode = code;
                                // Codes of 20000 and above reach the caller as 0. Those above
                                // 20000 were already recorded on the entity by uploadShowAction.
                                if (ncode >= 20000) {
                                    ncode = 0;
                                }
                                bnAdV3Request.getShowCb().onResult(ncode, msg, showEntity);
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {
            if (bnAdV3Request.getShowCb() != null) {
                bnAdV3Request.getShowCb().onResult(0, "广告展示失败，未知错误", showEntity);
            }
            e.printStackTrace();
        }
    }

    /**
     * Records show outcomes as error extras on the entity. Code 6 becomes 20033, codes above 20000
     * keep their own value, and codes 1 to 5 and 7 record nothing.
     */
    private void uploadShowAction(int code, String msg, BaseAdEntity entity) {
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                break;
            case 6:
                entity.setErrorExtra(20033, "激励失败");
                break;
            default:
                if (code > 20000) {
                    entity.setErrorExtra(code, msg);
                }
                break;
        }
    }

    private void cleanTimeoutCache(AdLoaderInfo info) {
        long current = System.currentTimeMillis();
        // Drops expired ads from the head and stops at the first fresh one. For example, an ad
        // loaded 301000 ms ago is removed, and one loaded 299000 ms ago stops the loop.
        while (!info.buffer.isEmpty()) {
            CacheEntity cache = info.buffer.peekFirst();
            if (current - cache.loadedTime <= CACHE_TIMEOUT) {
                break;
            }
            showLog("clean top cache");
            info.buffer.pop();
        }
    }

    /**
     * Groups entries by price_attribute: 2 first, then 1, then any other value. Each group is kept
     * in descending sort order by insertion, and the input list itself is left unchanged.
     */
    private List<AdObtainV2Entity> sortDatas(List<AdObtainV2Entity> results) {
        List<AdObtainV2Entity> listCPS = new ArrayList<>();
        List<AdObtainV2Entity> listCPM = new ArrayList<>();
        List<AdObtainV2Entity> listCPC = new ArrayList<>();

        int dataLen = results.size();

        AdObtainV2Entity dataTmp;
        for (int i = 0; i < dataLen; i++) {
            dataTmp = results.get(i);
            if (dataTmp.getPrice_attribute() == 2) {//CPS
                if (listCPS.size() == 0) {
                    listCPS.add(dataTmp);
                } else {
                    listCPS.add(seekPosition(listCPS, dataTmp.getSort()), dataTmp);
                }
            } else if (dataTmp.getPrice_attribute() == 1) {//CPM
                if (listCPM.size() == 0) {
                    listCPM.add(dataTmp);
                } else {
                    listCPM.add(seekPosition(listCPM, dataTmp.getSort()), dataTmp);
                }
            } else {//CPC
                if (listCPC.size() == 0) {
                    listCPC.add(dataTmp);
                } else {
                    listCPC.add(seekPosition(listCPC, dataTmp.getSort()), dataTmp);
                }
            }
        }
        listCPS.addAll(listCPM);
        listCPS.addAll(listCPC);
        return listCPS;
    }

    /**
     * Returns the index of the first element whose sort is not above the new one, so the list
     * stays descending and a new tie goes before earlier ties. For example, with sorts 9, 5, 2, a
     * new 5 gets index 1 and a new 1 gets index 3.
     */
    private int seekPosition(List<AdObtainV2Entity> listCPS, int sort) {
        int sLen = listCPS.size();
        AdObtainV2Entity tmpData;
        for (int i = 0; i < sLen; i++) {
            tmpData = listCPS.get(i);
            if (sort >= tmpData.getSort()) {
                return i;
            }
        }

        return listCPS.size();
    }

    // Ad loader info entity for save information
    private static class AdLoaderInfo {
        public String adposId;
        /**
         * Sorted ad list from the last successful fetch; null until the first one.
         */
        public List<AdObtainV2Entity> adinfo;
        /**
         * Time of that fetch in ms, checked against REQUEST_TIMEOUT.
         */
        public long requestTime;
        /**
         * Type of the first sorted entry.
         */
        public int adtype;
        /**
         * Requests waiting for the ad list fetch.
         */
        public List<BnAdV3Request> requests = new ArrayList<>();
        /**
         * Requests whose load is in flight, at most ADLOAD_CONCURRENCY of them; results are
         * matched to them in order.
         */
        public List<BnAdV3Request> loads = new ArrayList<>();
        /**
         * Show requests waiting for a loaded ad.
         */
        public List<BnAdV3Request> shows = new ArrayList<>();
        /**
         * Requests waiting for a free load slot.
         */
        public List<BnAdV3Request> pending = new ArrayList<>();
        /**
         * Loaded ads, oldest first; load stops adding at ten.
         */
        public LinkedList<CacheEntity> buffer = new LinkedList<>();// buffer

        public AdLoaderInfo(String adposId) {
            this.adposId = adposId;
        }
    }

    // ad information entity
    private static class AdHttpEntity {
        public String adposId;
        /**
         * Null when the fetch failed.
         */
        public List<AdObtainV2Entity> adinfo;
        public int code;
        public String message;

        public AdHttpEntity(String adposId, List<AdObtainV2Entity> adinfo, int code, String message) {
            this.adposId = adposId;
            this.adinfo = adinfo;
            this.code = code;
            this.message = message;
        }
    }

    // ad load result information
    private static class AdEdEntity {
        public String adposId;
        /**
         * 5 for a loaded ad; 0 when every entry failed.
         */
        public int code;
        public String msg;
        public BnLoadEntity bnLoadEntity;

        public AdEdEntity(int code, String msg, String adposId, BnLoadEntity bnLoadEntity) {
            this.code = code;
            this.msg = msg;
            this.adposId = adposId;
            this.bnLoadEntity = bnLoadEntity;
        }
    }

    // ad cache entity
    private static class CacheEntity {
        /**
         * Time the ad entered the buffer, in ms.
         */
        public long loadedTime;
        /**
         * Loaded ad object, handed to BnShowEntity when shown.
         */
        public Object object;
        public AdObtainV2Entity adObtainV2Entity;
        public CacheEntity(Object object, long loadedTime, AdObtainV2Entity adObtainV2Entity) {
            this.object = object;
            this.loadedTime = loadedTime;
            this.adObtainV2Entity = adObtainV2Entity;
        }
    }

}
