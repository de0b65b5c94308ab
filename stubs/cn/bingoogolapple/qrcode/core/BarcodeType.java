// Stand-in for BGAQRCode's barcode type selection (camera scanner library not available here).
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** every one- and two-dimensional format */
    ALL
}
