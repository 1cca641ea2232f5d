package com.dorvevio.hysd.volley;

/**
 * The stack the batch-upload screens queue BatchUploadRequest on: the same streaming upload stack
 * as MultiPartStack, since the request itself lays out the repeated parts.
 */
public class BatchUploadStack extends MultiPartStack {
}
