/*
 * Receives a node count and download progress, reported either by index or by local filename.
 */
package com.garlero.rsorca.lib.xml;

public interface IEMHandlerCallback
{
   public void setNodeCount(int count);   
   
   public void onDownloadDataProgress(int index);
   
   public void onDownloadDataProgress(String localFilename);
}
