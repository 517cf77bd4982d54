package com.prilador.sdk;

/**
 * The download service under its second name, started when DownloadService is not running.
 */
public class gdService extends DownloadService {
}
