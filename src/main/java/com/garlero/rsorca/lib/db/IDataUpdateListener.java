package com.garlero.rsorca.lib.db;

import java.util.List;

/**
 * Receives progress of the server data check and of the data download.
 */
public interface IDataUpdateListener {
    void setNodeCount(int count);

    void onCheckForDataOnServer(List<String> results);

    void onDownloadDataProgress(int percentage);

    /**
     * Text overload: reports a status message instead of a percentage.
     */
    void onDownloadDataProgress(String message);

    void onDownloadDataFinish();
}
