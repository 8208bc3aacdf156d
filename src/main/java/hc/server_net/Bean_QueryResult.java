/*
 * Collects the byte-array results returned by a database query, starting as an empty list.
 */
package hc.server_net;

import java.util.ArrayList;
import java.util.List;

/*
 * 查询数据库时返回的结果类
 * */
public class Bean_QueryResult {
	//当服务器返回多个结果时
	public List<byte[]> mResult;
	public Bean_QueryResult(){
		mResult = new ArrayList<byte[]>();
	}
}
