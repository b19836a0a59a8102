package com.dravilix.mediareport;

/**
 * Callback types of the media (ad-attribution) reports.
 */
public class MediaReportBuild {

    /**
     * Same suc/fail shape as YfHttpConnectResult, used by the media reports.
     */
    public interface MediaCallBackListener<T> {
        void suc(T result);

        void fail(int code, String msg);
    }
}
