/*
 * Keeps per-uuId playback lists in memory and caches JPEG images on disk, shared through one
 * lazily created instance. init must run first, since it creates every map and the cache
 * directory. Pruning a record list or a period list against an area start time also deletes cached
 * images older than that time. storeImage writes recordJpegDirPath/<uuId>/<timestamp>.jpg and
 * evicts from the front of cacheDiscardKey when free space or file count passes its limit.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import android.app.Application;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataRecListInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataTagListInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PLBManager
{
    public static final String PLB_MANGER_KEY_FOR_START_TIMESTAMP = "start";
    public static final String PLB_MANGER_KEY_FOR_END_TIMESTAMP = "end";

    private static PLBManager sharedPLBManager = null;
    private HashMap<String,Map<Long,Long[]>> recordListInfo;
    /**
     * Per uuId, period maps in array order, read with the start and end keys.
     */
    private Map<String,Map<String,Object>[]> recordPeriodInfo;
    private Map<String,Map<String,Object>[]> tagListInfo;
    private Map<String,Long[]> localRecPeriodInfo;
    private Map<String,Long> tagListGetTimeInfo;
    private String recordJpegDirPath;
    /**
     * Per uuId, timestamps of cached images in ascending order.
     */
    private Map<String, ArrayList<Long>> cacheImageList;
    /**
     * Free-space floor, 500*1024*1024 = 524288000 bytes.
     */
    public static final int  PLB_MANAGER_CACHE_SIZE_LIMIT = 500*1024*1024;  // 500M
    /**
     * Relative paths of cached files, evicted from index 0; new and freshly read images go to the
     * end.
     */
    private ArrayList<String> cacheDiscardKey;
    /**
     * Maximum cached file count, 24*30*60 = 43200.
     */
    public static final int PLB_MANAGER_CACHE_JPEG_LIMIT = 24*30*60;
    public static final int PLB_MANAGER_TIMESTAMP_FOR_ONE_DAY = 24 * 60 * 60 * 1000;

    public String recordJpegDirPath() {
        return recordJpegDirPath;
    }

    /**
     * init still has to be called on the returned instance.
     */
    public static PLBManager sharedInstance() {
        synchronized (PLBManager.class) {
            if (sharedPLBManager==null)
                sharedPLBManager = new PLBManager();
        }
        return sharedPLBManager;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. Returns true for a
     * missing path and false at the first failed deletion, which stops the walk; with deleteDir
     * false, d itself is only emptied.
     */
    private boolean deleteDirs(File d, boolean deleteDir) {
        if (!d.exists()) {
            return true;
        }
        if (d.isDirectory()) {
            File[] files = d.listFiles();
            if (files!=null) {
                for (File f : files) {
                    if (!deleteDirs(f, true))
                        return false;
                }
            }
        }
        if (deleteDir) {
            return d.delete();
        }
        else {
            return true;
        }
    }

    /**
     * Any existing recordJpeg directory is removed and recreated, dropping images from an earlier
     * run; if creation fails, recordJpegDirPath stays null while the maps are still set.
     */
    public void init(Application application) {
        recordListInfo = new HashMap<String,Map<Long,Long[]>>();
        recordPeriodInfo = new HashMap<String,Map<String,Object>[]>();
        tagListInfo = new HashMap<String,Map<String,Object>[]>();
        localRecPeriodInfo = new HashMap<String,Long[]>();
        tagListGetTimeInfo = new HashMap<String,Long>();
        cacheImageList = new HashMap<String,ArrayList<Long>>();
        cacheDiscardKey = new ArrayList<String>();

        String externalCacheDirPath = application.getExternalCacheDir().getPath();
        File recordJpegDirFile = new File(externalCacheDirPath, "recordJpeg");
        String jpegDirPath = recordJpegDirFile.getPath();
        if (recordJpegDirFile.exists()) {
            if (!deleteDirs(recordJpegDirFile, true)) {
                UTLLogger.D("failed to delete directory.");
            }
        }
        boolean isSuccess = recordJpegDirFile.mkdirs();
        if (!isSuccess) {
            UTLLogger.D("failed to create directory.");
            return;
        }
        recordJpegDirPath = jpegDirPath;
    }

    /**
     * E.g. T with numOfDays 3 stores [T, T+86400000, T+172800000]; zero or fewer days stores an
     * empty array.
     */
    synchronized public boolean updateLocalRecordDurationInfoWithTimeStamp(long timeStamp, int numOfDays, String uuId) {
        ArrayList<Long> timeStampList = new ArrayList<Long>();
        for (int i=0; i<numOfDays; i++) {
            // Widening to long before the multiply matters: 86400000*25 = 2160000000 would
            // overflow int.
            Long aStamp = new Long(timeStamp + (long) PLB_MANAGER_TIMESTAMP_FOR_ONE_DAY * i);
            timeStampList.add(aStamp);
        }

        localRecPeriodInfo.put(uuId, timeStampList.toArray(new Long[timeStampList.size()]));
        return true;
    }

    synchronized public Long[] getLocalRecordDurationInfoWithCameraId(String uuId) {
        return localRecPeriodInfo.get(uuId);
    }

    synchronized public boolean updateRecListInfoWithTimeStamp(long timeStamp, SRVDataRecListInfo recListInfo, String uuId) {
        Map<Long,Long[]> aListInfo;

        if (recordListInfo.containsKey(uuId)) {
            // Copies the stored map so one handed out earlier by getRecListInfoWithCameraId is not
            // changed.
            aListInfo = new HashMap<Long,Long[]>(recordListInfo.get(uuId));

            Long[] timeArray = aListInfo.keySet().toArray( new Long[aListInfo.keySet().size()] );
            // Ascending order lets the loop stop at the first day not older than the area start,
            // e.g. days 100, 200, 300 with area start 250 keep only 300.
            Arrays.sort(timeArray);

            for (Long aDay : timeArray) {
                if (recListInfo.mAreaStartTime()>aDay) {
                    // remove the days before the area start time.
                    aListInfo.remove(aDay);
                }
                else {
                    break;
                }
            }

            // The new entry is added after pruning, so it stays even if timeStamp is older than
            // the area start.
            aListInfo.put(timeStamp, recListInfo.mRecTimeList());
        }
        else {
            aListInfo = new HashMap<Long, Long[]>();

            aListInfo.put(timeStamp, recListInfo.mRecTimeList());
        }
        recordListInfo.put(uuId, aListInfo);

        removeImageFromCacheWithAreaStartTime(recListInfo.mAreaStartTime(), uuId);
        return true;
    }

    synchronized public Map<Long,Long[]> getRecListInfoWithCameraId(String uuId) {
        return recordListInfo.get(uuId);
    }

    /**
     * Periods are walked in order: one starting at or after areaStartTime ends the walk; one
     * ending at 0 or at or after it gets its start raised and ends the walk; one ending earlier is
     * dropped; one with no end key gets its start raised and the walk goes on. Old cached images
     * are removed even when uuId has no periods.
     */
    synchronized public void updateRecPeriodInfoWithAreaStartTime(long areaStartTime, String uuId) {
        Map<String,Object>[] periodInfo = recordPeriodInfo.get(uuId);
        int    index = 0;
        ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();

        if (periodInfo!=null) {
            // Only the array is copied, so the put calls below edit map objects that callers may
            // also hold.
            Map<String, Object>[] infoNew = periodInfo.clone();

            for (Map<String,Object> period : infoNew) {
                // The start value must be stored as a Long for this cast; the end value may be any
                // Number.
                if (areaStartTime <= (Long)period.get(PLB_MANGER_KEY_FOR_START_TIMESTAMP)) {
                    break;
                }
                else if (period.containsKey(PLB_MANGER_KEY_FOR_END_TIMESTAMP)) {
                    long    endTime;

                    endTime = ((Number)period.get(PLB_MANGER_KEY_FOR_END_TIMESTAMP)).longValue();
                    if (endTime == 0 || areaStartTime <= endTime ) {
                        period.put(PLB_MANGER_KEY_FOR_START_TIMESTAMP, areaStartTime);
                        break;
                    }
                    else {
                        // remove the period
                        deleteIndexs.add(index);
                    }
                }
                else {
                    // no end time
                    period.put(PLB_MANGER_KEY_FOR_START_TIMESTAMP, areaStartTime);
                }
                index ++;
            }

            // remove the period which can not be used.
            List<Map<String, Object>> infoMergeList = new ArrayList<Map<String, Object>>(Arrays.asList(infoNew));
            // Each removal shifts later entries left, e.g. indexes 0 and 2 remove position 0, then
            // position 1.
            int count = 0;
            for (int aIndex : deleteIndexs) {
                infoMergeList.remove(aIndex - count);
                count ++;
            }

            recordPeriodInfo.put(uuId, infoMergeList.toArray(new HashMap[0]));
        }

        removeImageFromCacheWithAreaStartTime(areaStartTime, uuId);
        return;
    }

    /**
     * The period maps stay shared with the caller and are edited in place by
     * updateRecPeriodInfoWithAreaStartTime.
     */
    synchronized public void updateRecPeriodInfo(Map<String,Object>[] info, String uuId) {
        // shallow copy of the array
        recordPeriodInfo.put(uuId, info.clone());
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String,Object>[] getRecPeriodInfoWithCameraId(String uuId) {
        return recordPeriodInfo.get(uuId);
    }

    /**
     * A null tag array leaves both the stored list and its time stamp unchanged.
     */
    synchronized public void updateTagListInfo(SRVDataTagListInfo tagList, String uuId) {
        if (tagList.mTagListArray()!=null) {
            tagListInfo.put(uuId, tagList.mTagListArray());
            tagListGetTimeInfo.put(uuId, SystemClock.elapsedRealtime());
        }
    }
    @SuppressWarnings("unchecked")
    synchronized public Map<String,Object>[] getTagListInfoWithCameraId(String uuId) {
        return (Map<String,Object>[]) tagListInfo.get(uuId);
    }

    /**
     * Elapsed-realtime milliseconds since the last stored tag list; with none stored it reports
     * 60000.
     */
    synchronized long getTimeIntervalSinceLastGetEventDateWithCameraId(String uuId) {
        if (tagListGetTimeInfo.containsKey(uuId)) {
            return SystemClock.elapsedRealtime() - tagListGetTimeInfo.get(uuId);
        }
        else {
            return 60 * 1000; // 1 minute
        }
    }

    /**
     * Before API 18 the block size is widened to long so the product cannot overflow int.
     */
    private long getFreeSpace() {
        StatFs stats = new StatFs(recordJpegDirPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stats.getAvailableBytes();
        } else {
            return (long) stats.getBlockSize() * stats.getAvailableBlocks();
        }
    }

    /**
     * Writes only while free space is strictly above the limit, so at exactly 524288000 bytes the
     * image is skipped. A failed write records nothing; storing the same timestamp again
     * overwrites the file and adds a second equal key and list entry.
     */
    public void storeImage(byte[] data, Long imageTimeStamp, String uuId) {
        synchronized (this) {
            boolean isSuccess = true;
            long spaceAvailable = getFreeSpace();

            UTLLogger.D("Space: %d", spaceAvailable);
            while (spaceAvailable < PLB_MANAGER_CACHE_SIZE_LIMIT) {
                if (cacheDiscardKey.size() == 0)
                    break;
                File f = new File(recordJpegDirPath, cacheDiscardKey.get(0));
                f.delete();
                cacheDiscardKey.remove(0);
                spaceAvailable = getFreeSpace();
            }

            if (PLB_MANAGER_CACHE_SIZE_LIMIT < spaceAvailable) {

                File uuIdJpegDirFile = new File(recordJpegDirPath, uuId);
                if (!uuIdJpegDirFile.exists()) {
                    if (!uuIdJpegDirFile.mkdirs()) {
                        UTLLogger.D("failed to create directory.");
                    }
                }

                File jpegFile = new File(uuIdJpegDirFile.getPath(), String.format("%d.jpg", imageTimeStamp));

                // At 43200 files, the oldest-used one is evicted before writing.
                if (cacheDiscardKey.size() == PLB_MANAGER_CACHE_JPEG_LIMIT) {
                    File f = new File(recordJpegDirPath, cacheDiscardKey.get(0));
                    f.delete();
                    cacheDiscardKey.remove(0);
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(jpegFile);
                    out.write(data);
                } catch (IOException e) {
                    isSuccess = false;
                } finally {
                    try {
                        if (out!=null)
                            out.close();
                    } catch (IOException e) {
                    }
                }

                if (!isSuccess) {
                    UTLLogger.D("failed to save image.");
                }
                else {
                    String key = String.format("%s/%d.jpg", uuId, imageTimeStamp);

                    cacheDiscardKey.add(key);

                    if (cacheImageList.containsKey(uuId)) {
                        ArrayList<Long> imageTimeStampList = cacheImageList.get(uuId);
                        imageTimeStampList.add(imageTimeStamp);
                        Collections.sort(imageTimeStampList);
                    }
                    else {
                        ArrayList<Long> imageTimeStampList = new ArrayList<Long>();
                        imageTimeStampList.add(imageTimeStamp);
                        cacheImageList.put(uuId, imageTimeStampList);
                    }
                }
            }
        }
    }

    /**
     * key is relative to the cache directory, e.g. uuId/timestamp.jpg. Returns null if the file is
     * missing or a read fails; a successful read moves the key to the end so it is evicted last.
     */
    public byte[] cachedImageForKey(String key) {
        synchronized (this) {
            FileInputStream  fin = null;
            byte[] alldata = null;
            try {
                File jpegFile = new File(recordJpegDirPath, key);

                fin =  new FileInputStream(jpegFile);

                int len;
                int all = 0;
                byte[] buffer = new byte[4096];
                // The buffer grows to all+4096 after each read; e.g. if reads fill their room, a
                // 10000-byte file arrives as 4096, 4096 and 1808 bytes, then is trimmed to 10000.
                while ((len = fin.read(buffer, all, buffer.length - all)) > 0) {
                    all += len;
                    buffer = Arrays.copyOf(buffer, all + 4096);
                }

                alldata = Arrays.copyOf(buffer, all);

                cacheDiscardKey.remove(key);
                cacheDiscardKey.add(key);

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (fin!=null)
                        fin.close();
                } catch (IOException e) {
                }
            }
            return alldata;
        }
    }

    /**
     * Stops at the first timestamp not older than areaStartTime, relying on ascending order. It
     * takes no lock itself; both callers are synchronized, so it runs under the instance lock.
     */
    private void removeImageFromCacheWithAreaStartTime(Long areaStartTime, String uuId) {
        if (cacheImageList.containsKey(uuId)) {
            int i = 0;
            ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();

            ArrayList<Long> imageTimeStampList = cacheImageList.get(uuId);
            for(Long imageTimeStamp : imageTimeStampList) {
                if (areaStartTime<=imageTimeStamp) {
                    break;
                }
                else {
                    String key = String.format("%s/%d.jpg", uuId, imageTimeStamp);

                    File f = new File(recordJpegDirPath, key);
                    f.delete();
                    cacheDiscardKey.remove(key);

                    deleteIndexs.add(i);
                }
                i = i + 1;
            }

            int count = 0;
            for (int item : deleteIndexs) {
                imageTimeStampList.remove(item - count);
                count ++;
            }
        }
    }

    /**
     * The directory itself is kept so recordJpegDirPath stays usable; maps handed out earlier keep
     * their old contents.
     */
    public void cleanCache() {
        synchronized (this) {
            File jpegDir = new File(recordJpegDirPath);
            if (jpegDir.exists()) {
                if (!deleteDirs(jpegDir, false)) {
                    UTLLogger.D("failed to delete directory.");
                }
            }

            recordListInfo = new HashMap<String,Map<Long,Long[]>>();
            recordPeriodInfo = new HashMap<String,Map<String,Object>[]>();
            tagListInfo = new HashMap<String,Map<String,Object>[]>();
            localRecPeriodInfo = new HashMap<String,Long[]>();
            tagListGetTimeInfo = new HashMap<String,Long>();
            cacheImageList = new HashMap<String,ArrayList<Long>>();
            cacheDiscardKey = new ArrayList<String>();
        }
    }
}
