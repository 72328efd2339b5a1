/*
 * Handles auxiliary server calls: the about and help pages, feedback, district lists, avatar
 * upload and two kinds of image upload. Plain requests are sent as a form body joined from the
 * map, as in the other managers. For the two image uploads, getBody returns null, isNeedByteBody
 * reports true and getContentType reports FILE. getByteBody then builds a multipart payload by
 * hand. That payload always holds mid and token parts taken from Constants, each falling back to
 * the text 0 when null, followed by the image part.
 */
package org.welvelio.chargingpile.logic.adapter.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.HttpManager;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Request;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.utils.FileUtils;

/**
 * 创建一个Http管理类
 */
public class OtherHttpManager extends HttpManager {
	private static final String HPID = "hpid";
	private static final String CONTENT = "content";
	/**
	 * Separates the multipart parts in getByteBody. In the multipart format, the delimiter must
	 * not occur inside any part's bytes.
	 */
	public static final String BOUNDARY = "acebdf13572468";
	/**
	 * The map key for the upload source: a file path for upImage, a byte array for upImage2. It is
	 * also the multipart field name of the image part.
	 */
	private static final String PATH = "image";
	private static final String KEY_CONTENT_TYPE = "type";// 请求类型
	/**
	 * 设置Action码值
	 */
	private static final int ABOUT = 1;//关于
	/**
	 * These codes are local to this class. UPIMG and UPIMG2 share the uploadimg route and differ
	 * only in how getByteBody obtains the image bytes.
	 */
	private static final int HELP = 2;//帮助
	private static final int CITY = 3;//行政区划放回上一级或者搜索栏的返回id的下一级列表
	private static final int UPIMG = 4;//上传UI
	private static final int UPIMG2 = 5;//上传UI2
	private static final int upFace = 261;//上传头像
	private static final int PROBLEMFEEDBACK = 262;//提交问题反馈



	/**
	 * Sends fixed values id 1 and page 1 with no caller input. getUrl sends ABOUT to the help
	 * route.
	 */
	public void about(IHttpListener httpListener) {
		Map<String, Object> sendDatas =new HashMap<String, Object>();
		sendDatas.put("id", "1");
		sendDatas.put("page","1");
		this.send(ABOUT, sendDatas, httpListener);
	}

	public void help(String hpid,IHttpListener httpListener) {
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		sendDatas.put(HPID, hpid);
		this.send(HELP, sendDatas, httpListener);
	} 
	/**
	 * 提交问题反馈
	 * @param content
	 * @param httpListener
	 */
	public void problemfeedback(String content,IHttpListener httpListener) {
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		sendDatas.put(CONTENT, content);
		this.send(PROBLEMFEEDBACK, sendDatas, httpListener);
	}
	/**
	 * 放回区县,如果id为null 则获取栏会获取所有结束
	 * 如果放回空，就代表着搜索获取搜索栏,如果是正常没有下一级则放回搜索
	 * @param id
	 * @param httpListener
	 */
	public void getCitys(String id,IHttpListener httpListener) {
		// A null or empty id leaves the map empty. getBody then returns null, so the request
		// carries no id and no form body at all.
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		if (id!=null && !id.equals("")) {
			sendDatas.put("id", id);
		}
		this.send(CITY, sendDatas, httpListener);
	} 
	/**
	 * 上传图片1
	 * @param imgPath
	 * @param type
	 * @param httpListener
	 */
	public void upImage(String imgPath,String type, IHttpListener httpListener) {
		// Stores only the file path and the image subtype. The file itself is read in getByteBody,
		// not here.
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		sendDatas.put(PATH, imgPath);
		sendDatas.put(KEY_CONTENT_TYPE, type);
		this.send(UPIMG, sendDatas, httpListener);
	}
	/**
	 * 上传图片2
	 * @param imageByte
	 * @param type
	 * @param httpListener
	 */
	public void upImage2(byte[] imageByte,String type, IHttpListener httpListener) {
		// Stores the bytes in the map as they are. getByteBody casts them back, so a null value
		// leads to a null result.
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		sendDatas.put(PATH, imageByte);
		sendDatas.put(KEY_CONTENT_TYPE, type);
		this.send(UPIMG2, sendDatas, httpListener);
	}
	/**
	 * 上传头像
	 * @param avatar
	 * @param h
	 * @param w
	 * @param httpListener
	 */
	public void upFace(String avatar,String h,String w,IHttpListener httpListener) {
		// avatar must be non-null, since replace is called on it. The server base URL is stripped
		// so that only the rest is sent, e.g. base + /up/a.jpg becomes /up/a.jpg.
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		sendDatas.put("avatar", avatar.replace(Constants.MOBILE_SERVERS_URL, ""));
		sendDatas.put("w", w);
		sendDatas.put("h", h);
		this.send(upFace, sendDatas, httpListener);
	}

	/**
	 * 重写方法:根据不同响应码，自定义请求地址
	 */
	@Override
	protected String getUrl(int action, Map<String, Object> sendDatas) {
		// Unmatched codes return the base URL alone. ABOUT maps to the help route, while HELP maps
		// to siteGuide.
		String url = Constants.MOBILE_SERVERS_URL;
		switch (action) {
		case ABOUT:
			url += "/index.php?m=app&c=index&a=help";
			break;
		case HELP:
			url += "/index.php?m=wap&c=api&a=siteGuide";
			break;
		case PROBLEMFEEDBACK:
			url += "/index.php?m=wap&c=api&a=siteFeedback";
			break;
		case CITY:
			url += "/index.php?m=wap&c=api&a=districtList";
			break;
		case UPIMG:
			url += "/index.php?m=app&c=index&a=uploadimg";			
			break;
		case UPIMG2:
			url += "/index.php?m=app&c=index&a=uploadimg";		
			break;
		case upFace:
			url += "/index.php?m=wap&c=api&a=uploadAvatar";
			break;
		}
		;
		return url;
	}

	/**
	 * 重写方法:根据不同响应码，自定义请求Body
	 */
	@Override
	protected String getBody(int action, Map<String, Object> sendDatas) {
		String body = "";
		// Image uploads return null here, because their payload comes from getByteBody. Other
		// actions are joined as key=value pairs with the last & cut off, e.g. hpid=3, and a null
		// or empty map gives null.
		switch (action) {
		case UPIMG:
			return null;
		case UPIMG2:
			return null;
		default:
			if (sendDatas != null && sendDatas.size() > 0) {
				Set<String> kset = sendDatas.keySet();
				Iterator<String> iter = kset.iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					body += key + "=" + sendDatas.get(key) + "&";
					System.out.println(key + "=" + sendDatas.get(key));
				}
				body = body.substring(0, body.length() - 1);
				return body;
			}
			return null;
		}
	}

	// 重写方法:根据不同响应码，自定义解析某一JSON字符串
	@Override
	protected Object handleData(int action, Map<String, Object> sendDatas,
			Response response) {
		// Every action returns response.getData() unchanged, including the image uploads and
		// avatar.
		switch (action) {		
		case ABOUT:
		case HELP:
		case PROBLEMFEEDBACK:
		case CITY://行政区划
			return response.getData();
		case UPIMG://图片提交
			return response.getData();
		case UPIMG2://图片提交
			return response.getData();
		case upFace://上传头像
			return response.getData();
		}
		return response.getData();
	}
	//如果是必须要放回Byte[]的类型,那么就请求放回true
	@Override
	protected boolean isNeedByteBody(int action) {
        switch (action) {
	        case UPIMG:
	        	return true;
	        case UPIMG2:
	        	return true;
	        default:
	            return false;
        }
    }
	/**
	 * FILE is returned for exactly the two actions that isNeedByteBody marks. Every other action
	 * keeps the base class content type.
	 */
	@Override
	protected Request.ContentType getContentType(int action) {
        switch (action) {
	        case UPIMG:
	            return Request.ContentType.FILE;
	        case UPIMG2:
	        	return Request.ContentType.FILE;
	        default:
	            return super.getContentType(action);
        }
    }
	
	 /**
	  * Concatenates header bytes, image bytes and the closing delimiter with FileUtils.byteMerger.
	  * Returns null for any other action, and when the image bytes cannot be obtained.
	  */
	 @Override
	 protected byte[] getByteBody(int action, Map<String, Object> data) {
	        byte[] result = null;
	        //上传图片类型的
	        
	        if(action == UPIMG){
	        	String path = data.get(PATH).toString(); //图片路径
	        	String filename = FileUtils.getFileName(path);// 获取文件名  
	            String type = data.get(KEY_CONTENT_TYPE).toString();// 获取内容类型  

	            StringBuffer sb = new StringBuffer();
	            sb.append("--" + BOUNDARY).append("\r\n")
	                    .append("Content-Disposition:form-data; name=\"mid\"\r\n").append("\r\n");
	            // The mid and token parts fall back to the text 0 when the user fields in
	            // Constants are null, so both parts are always present.
	            if(Constants.USERMID!=null){
	            	sb.append(Constants.USERMID + "\r\n");
	            }else{
	            	sb.append("0" + "\r\n");
	            }
	            sb.append("--" + BOUNDARY).append("\r\n")
                .append("Content-Disposition:form-data; name=\"token\"\r\n").append("\r\n");
	            if(Constants.USERTOKEN!=null){
	            	sb.append(Constants.USERTOKEN + "\r\n");
	            }else{
	            	sb.append("0" + "\r\n");
	            }
	           
	            sb.append("--" + BOUNDARY).append("\r\n");
	            sb.append("Content-Disposition:form-data; name=\"" + PATH + "\";" + "filename=\""
	                    + filename + "\"\r\n");
	            // The header ends with a blank line after the image Content-Type, e.g. type png
	            // gives Content-Type:image/png, and the raw bytes follow directly.
	            byte[] header = sb.append("Content-Type:image/" + type + "\r\n\r\n").toString().getBytes();

	            // The leading CRLF ends the image part, and the trailing -- after BOUNDARY marks
	            // the last delimiter.
	            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
	            byte[] bitmapByte = FileUtils.getBytes(path);
	            // If FileUtils.getBytes returns null, result stays null and no partial body is
	            // produced.
	            if (bitmapByte != null) {
	                 header = FileUtils.byteMerger(header, bitmapByte);
	                 result = FileUtils.byteMerger(header, end_data);
	            }

	        }else if(action == UPIMG2){
	        	byte[] imageByte = null;
	        	try {
	        		// A value that is not a byte[] throws ClassCastException here. The exception
	        		// is caught and turned into a null result.
	        		imageByte = (byte[])(data.get(PATH));
	        	} catch (Exception e) {
	        		return null;
	        	}
	        	if (imageByte==null) {
					return null;
				}
	        	// The in-memory bytes have no path, so every upImage2 upload reaches the server
	        	// under this fixed file name.
	        	String filename = "tem.jpg";// 文件名  
	            String type = data.get(KEY_CONTENT_TYPE).toString();// 获取内容类型  

	            StringBuffer sb = new StringBuffer();
	            sb.append("--" + BOUNDARY).append("\r\n")
	                    .append("Content-Disposition:form-data; name=\"mid\"\r\n").append("\r\n");
	            if(Constants.USERMID!=null){
	            	sb.append(Constants.USERMID + "\r\n");
	            }else{
	            	sb.append("0" + "\r\n");
	            }
	            sb.append("--" + BOUNDARY).append("\r\n")
                .append("Content-Disposition:form-data; name=\"token\"\r\n").append("\r\n");
	            if(Constants.USERTOKEN!=null){
	            	sb.append(Constants.USERTOKEN + "\r\n");
	            }else{
	            	sb.append("0" + "\r\n");
	            }
	           
	            sb.append("--" + BOUNDARY).append("\r\n");
	            sb.append("Content-Disposition:form-data; name=\"" + PATH + "\";" + "filename=\""
	                    + filename + "\"\r\n");
	            byte[] header = sb.append("Content-Type:image/" + type + "\r\n\r\n").toString().getBytes();

	            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

	            header = FileUtils.byteMerger(header, imageByte);
	            result = FileUtils.byteMerger(header, end_data);
	        }
	       
	        return result;
	}

}
