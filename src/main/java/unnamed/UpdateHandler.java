/*
 * Handles an UpdateManager's messages: 1 handles the check result, 2 shows an error text, 3
 * updates download progress, 4 installs the download and 5 handles a failure. It works on the
 * manager's fields directly, and its listener gets -1 when a download starts and 1 when install
 * runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.index1386230635044.BookshelfActivity;

final class UpdateHandler extends Handler
{
	final UpdateManager manager;
	
	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
	    case 1:
	    	// 取消检查更新的对话框
	    	if(manager.checkDialog != null && manager.checkDialog.isShowing()){
	    		manager.checkDialog.dismiss();
	    	}
	    	
	    	if ("000000".equals(manager.updateInfo.code)) {	// 有可用更新
	    		// A missing size counts as 0; non-numeric text makes Long.parseLong throw.
	    		if (manager.updateInfo.sizeText == null || manager.updateInfo.sizeText.length() == 0) {
	    			manager.updateInfo.size = 0;
	    		} else {
	    			manager.updateInfo.size = Long.parseLong(manager.updateInfo.sizeText);
	    		}
	    		// downloadedBytes takes the full reported size, which case 3 shows in megabytes.
	    		manager.downloadedBytes = manager.updateInfo.size;
	    		
	    		// A skipped version is honoured only while skipVersionEnabled is set.
	    		if (manager.skipVersionEnabled && manager.skippedVersion != null 
	    				&& manager.skippedVersion.equals(manager.updateInfo.version)) {
	    			// 用户已忽略此版本
	    			break;
	    		}
	    		
	    		// break leaves the switch, so super.handleMessage still runs.
	    		if (manager.activity instanceof BookshelfActivity && ((BookshelfActivity)(manager.activity)).suppressUpdate) {
	    			break;
	    		}
	    		
	    		// 开始下载更新
				manager.startDownload();
				
				// 通知
				if (manager.listener != null) { manager.listener.onResult(-1); }
				
	    	} else if ("111111".equals(manager.updateInfo.code)) {
	    		if (manager.manualCheck)
		    		Toast.makeText(manager.activity, "您使用的版本已经是最新了哦", Toast.LENGTH_SHORT).show();
	    	} else if ("222222".equals(manager.updateInfo.code)) {	// 已是最新
	    		// 标记版本
	        	UpdateState.isLatest = true;
	    		if (manager.manualCheck)
	    			Toast.makeText(manager.activity, "您使用的版本已是最新了哦~", Toast.LENGTH_SHORT).show();
	    	}
	    	break;
	    case 2:
	    	if(manager.checkDialog != null && manager.checkDialog.isShowing()){
	    		manager.checkDialog.dismiss();
	    	}
	    	// msg.obj must be a String.
	    	Toast.makeText(manager.activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    	break;
	    case 3:
	        manager.progressBar.setProgress(msg.arg1);
	        // Bytes are shown as megabytes cut to two decimals: 3,000,000 bytes gives "2.861023",
	        // cut to "2.86", which shows as "2.86MB/40%" when arg1 is 40. Text such as "5.5" is
	        // left whole.
	        String sizeText = String.valueOf(((float)manager.downloadedBytes / (1024.0f * 1024.0f)));
	        int dotIndex = sizeText.indexOf('.');
	        if (dotIndex > 0 && dotIndex < sizeText.length() - 3) {
	        	sizeText = sizeText.substring(0, dotIndex + 3);
	        }
	        sizeText += "MB/" + msg.arg1 + "%";
	        manager.progressText.setText(sizeText);
	        break;
	    case 4:
	    	if(manager.downloadDialog != null && manager.downloadDialog.isShowing()){
	    		manager.downloadDialog.dismiss();
	    	}
	    	// 安装应用
	    	manager.installUpdate();
	    	// 通知
			if (manager.listener != null) { manager.listener.onResult(1); }
	      	break;
	    case 5:
	    	// 重置进度
	    	manager.resetProgress();
	    	// 下载失败
	    	if(manager.downloadDialog != null && manager.downloadDialog.isShowing()){
	    		manager.downloadDialog.dismiss();
	    	}
	    	manager.showDownloadFailed();
	    	break;
		}

		// Runs for every message, including unknown ones.
		super.handleMessage(msg);
	}
}
