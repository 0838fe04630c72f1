/*
 * Test activity that drives the file manager's intent interface. Each of four buttons sets the
 * shared ActivityData.IFTest flag and fires one action string (GET_FILE, SAVE_FILE, BROWSE_FILE or
 * GET_FOLDER) with a fixed set of option extras. The launch goes through startActivityForResult
 * under one request code, so onActivityResult can log whatever comes back.
 */
package com.bradalor.FileManagerIFTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bradalor.FileManager.Activity.R;
import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;

public class FileManagerIFTest extends Activity {

    /**
     * A private final int set from a literal is a compile-time constant, which is what lets it
     * serve as a case label in onActivityResult's switch.
     */
    private final int REQUESTCODE = 123 ;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        ((Button)findViewById(R.id.button1)).setText("GET_FILE");
        ((Button)findViewById(R.id.button2)).setText("SAVE_FILE");
        ((Button)findViewById(R.id.button3)).setText("BROWSE_FILE") ;
        ((Button)findViewById(R.id.button4)).setText("GET_FOLDER") ;
    	
    	findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			// The flag is set in the shared ActivityData before every launch, so the receiving
    			// screens can see it while handling the request.
    			ActivityData.IFTest = true ;
    			// This action is handed to whatever activity resolves it; the extras below
    			// configure selection, opening, directory creation, default name, button label,
    			// type filter and start folder.
    			Intent intent = new Intent("android.filemanager.action.GET_FILE");

    			// "can_multi_select"
    			intent.putExtra("can_multi_select", true) ;
    			// "can_file_open"
    			intent.putExtra("can_file_open", true) ;
    			// "can_create_dir"
    			intent.putExtra("can_create_dir", true) ;    			
    			//"file_name"
    			intent.putExtra("file_name", "file.f") ;    			
    			// "ok_text"
    			intent.putExtra("ok_text", "open") ;
    			// "file_type"
    			intent.putExtra("file_type", "image") ;
    			//file_path
                intent.putExtra("file_path", "/mnt/sdcard/Picture") ;
                
    			startActivityForResult(intent, REQUESTCODE);
    		}
    	});

    	findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			ActivityData.IFTest = true ;
       			// Unlike GET_FILE and BROWSE_FILE, the SAVE_FILE request sends no file_path and
       			// passes the file type string xml|htm.
       			Intent intent = new Intent("android.filemanager.action.SAVE_FILE");

       			// "can_multi_select"
    			intent.putExtra("can_multi_select", true) ;
    			// "can_file_open"
    			intent.putExtra("can_file_open", true) ;
    			// "can_create_dir"
    			intent.putExtra("can_create_dir", true) ;
    			//"file_name"
    			intent.putExtra("file_name", "file.f") ;
    			// "ok_text"
    			intent.putExtra("ok_text", "open") ;
    			// "file_type"
    			intent.putExtra("file_type", "xml|htm") ;
    			
    			startActivityForResult(intent, REQUESTCODE);   			    			

    		}
    	});

    	findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {    			
       			ActivityData.IFTest = true ;
       			Intent intent = new Intent("android.filemanager.action.BROWSE_FILE");
       			// "can_multi_select"
    			intent.putExtra("can_multi_select", true) ;
    			// "can_file_open"
    			intent.putExtra("can_file_open", true) ;
    			// "can_create_dir"
    			intent.putExtra("can_create_dir", true) ;
    			//"file_name"
    			intent.putExtra("file_name", "file.f") ;
    			// "ok_text"
    			intent.putExtra("ok_text", "open") ;
    			// "file_type"
    			intent.putExtra("file_type", "image") ;
    			//file_path
    			intent.putExtra("file_path", "/sdcard/DCIM") ;
    			startActivityForResult(intent, REQUESTCODE);
    		}
    	});
    	
    	findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {    			
       			ActivityData.IFTest = true ;
       			
    			// Like SAVE_FILE, GET_FOLDER omits file_path and reuses the xml|htm type string.
    			Intent intent = new Intent("android.filemanager.action.GET_FOLDER");
    			
       			// "can_multi_select"
    			intent.putExtra("can_multi_select", true) ;
    			// "can_file_open"
    			intent.putExtra("can_file_open", true) ;
    			// "can_create_dir"
    			intent.putExtra("can_create_dir", true) ;
    			//"file_name"
    			intent.putExtra("file_name", "file.f") ;
    			// "ok_text"
    			intent.putExtra("ok_text", "open") ;
    			// "file_type"
    			intent.putExtra("file_type", "xml|htm") ;    			
				startActivityForResult(intent, REQUESTCODE);
    		}
    	});    	
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// All four launches share REQUESTCODE, so this branch cannot tell which action produced
    	// the result.
    	switch(requestCode)
    	{
    	case REQUESTCODE :
    		DebugLog.e("Mydebug", "resultCode:" + resultCode) ;
    		
    		// A cancelled or empty result can arrive with a null Intent, in which case only the
    		// result code is logged.
    		if (null != data) {
    			if (null != data.getData()) {
    				DebugLog.e("Mydebug", "data:" + data.getData().toString()) ;
    			}else {
    				DebugLog.e("Mydebug", "data:null") ;
    			}
    			
    			// The multi-result path reads the string array extra Res_Uris and logs only its
    			// first element.
    			if (null != data.getStringArrayExtra("Res_Uris")) {
    				DebugLog.e("Mydebug", "datas:" + data.getStringArrayExtra("Res_Uris")[0]) ;
    			}else {
    				DebugLog.e("Mydebug", "datas:null") ;
    			}
    		} 			
    		break ;
    	default :
    		// Request codes from any other caller go to the default Activity handling.
    		super.onActivityResult(requestCode, resultCode, data) ;
    	}
    }    
}
