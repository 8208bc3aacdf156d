/*
 * Manager_Db and Manager_File call these directly on the thread that runs the request.
 */
package hc.server_net;

/**
 * 与电脑端服务通讯的结果回调
 */
public interface OnNetWorkListener {
	void onSuccess();

	/** count 总字节数，current 已传字节数 */
	void onLoading(long count, long current);

	void onFailure(String strException);
}
