package com.alvaza.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import com.alvaza.bridge.activity.ActionRegistry;
import com.alvaza.bridge.PluginResult.ResultStatus;

/**
* This class facilitates communication between Javascript running on a
* Webview and the underlying Navtive bridge
*
*/

public class WebBridge implements BridgeHost {
	private class JsBridge {
		/**
		 * WebView calls this method on its own background thread, not the UI thread, so everything
		 * reached from callFunction runs off the main thread.
		 */
		@JavascriptInterface
		public void jsToNative(String function, String data) {
			callFunction(function, data);
		}
	}

	private static String TAG = "KEMP BridgeManager";

	private Activity activity;
	private WebView webView;
	/**
	 * Stores the list of async function currently enabled in the app
	 */
	private final LinkedHashMap<String, ActionHandler> functions = new LinkedHashMap<String, ActionHandler>();
	private final Map<String, ActionHandler> activeFunctions = new ConcurrentHashMap<String, ActionHandler>();
	private HashMap<String, Class> classRegistry;

	/**
	 * Background executor service
	 */
	protected ExecutorService executor;
	
	/**
	 * Queue for sending results to JavaScript
	 */
	PublishSubject<PluginResult> dispatcher;

	/**
	 * The native bridge activity corresponding to the current pending request code (if there is one)
	 */
	private ActionHandler pendingFunction;

	protected int pendingRequestCode;

	protected RequestRegistry requestRegistry = new RequestRegistry();

	private WebBridge() {	}

	public WebBridge(WebView webView, Activity activity) {
		this(webView, activity, new ActionRegistry());
	}

	public WebBridge(WebView webView, Activity activity, ActionRegistry registry) {
		setup(webView, activity, registry);
	}

	/**
	 * Store next request code to pendingRequestCode field.
	 *
	 * @param next
	 */
	private void setPendingRequestCode(int next) {
	  pendingRequestCode = next;
	}

	/**
	 * Initializes a new WebBridge manager for the given WebView
	 */
	private void setup(WebView webView, Activity activity, ActionRegistry registry) {
		this.activity = activity;
		this.webView = webView;

		if(registry != null) {
			this.classRegistry = registry.getHandlers();
		} else {
			this.classRegistry = new HashMap<String, Class>();
		}

    dispatcher = PublishSubject.create();

    dispatcher.subscribeOn(Schedulers.io());
    dispatcher.observeOn(AndroidSchedulers.mainThread(), false, 100);
    dispatcher.subscribe(new Consumer<PluginResult>() {
      @Override
      public void accept(PluginResult result) {
        sendResultToJs(result);
      }
    });

		configureWebView();
	}

  /**
   * Sends a result back to its JavaScript callback.
   *
   * @param result
   */
  private void sendResultToJs(PluginResult result) {
    boolean noResult = result.getStatus() == ResultStatus.NO_RESULT.ordinal();
    String callbackId = result.getCallbackId();

    if (callbackId != null || !noResult) {
      // Escape the payload so it stays inside the single-quoted JavaScript string
      String payload = getResultPayload(result).replace("\\", "\\\\").replace("'", "\\'");
      // With callbackId cb1 and payload {"a":"it's"}, js is javascript:cb1('{"a":"it\'s"}').
      final String js = "javascript:" + callbackId + "(" + "'" + payload + "')";
      Log.i(TAG, "result : " + js);
      // loadUrl must run on the WebView's UI thread, while results can be produced on the
      // JavaBridge thread or a handler's own thread.
      webView.post(new Runnable() {
        @Override
        public void run() {
          webView.loadUrl(js);
        }
      });
    }
  }

	private void setPendingFunction(ActionHandler function) {
			// send a canceled result to the previous pending function before replacing it
			if(pendingFunction != null) {
					// Only one function can wait for an activity result at a time, so the one
					// being replaced is told its request was cancelled.
					pendingFunction.onActivityResult(this.pendingRequestCode, Activity.RESULT_CANCELED, null);
			}

			this.pendingFunction = function;
	}

  /**
   * Call bridge function. 
   *
   * @param function (Bridge function name. Also represent Class name)
   * @param data (JSON obejct encoded to String)
   */
	private void callFunction(String function, String data) {
		ActionHandler actionHandler = this.findFunction(function);

		if(actionHandler == null) {
			Log.e(TAG, function + " Bridge not found");
			new ActionCallback(data, dispatcher).error(PluginResult.STATUS_MESSAGES[ResultStatus.BRIDGE_NOT_FOUND_EXCEPTION.ordinal()]);
		} else {
			ActionCallback cbContext = new ActionCallback(data, dispatcher);

			try {
				// A false return means the handler does not support this function name and is
				// reported to JavaScript as INVALID_ACTION.
				if(!actionHandler.execute(function, data, cbContext)) {
						cbContext.sendResult(new PluginResult(ResultStatus.INVALID_ACTION));
				}

				// Persistent handlers are kept in activeFunctions to receive lifecycle calls; a
				// handler whose execute throws is not added.
				if(actionHandler.isPersistent() == true) {
					this.activeFunctions.put(actionHandler.getFunctionName(), actionHandler);
				}
			} catch(JSONException e) {
				cbContext.sendResult(new PluginResult(ResultStatus.JSON_EXCEPTION));
			} catch(Exception e) {
				Log.e(TAG, "Uncaught exception from bridge", e);
				cbContext.error(e.getMessage());
			}
		}
	}

  /**
   * Getting result payload with PluginResult object.
   *
   * @param result
   * @return full JSON String
   */
	private static String getResultPayload(PluginResult result) {
		StringBuilder json = new StringBuilder();
		int messageType = result.getMessageType();
		switch (messageType) {
			case 1:
				json.append(result.getTypedMessage());
				break;
			default:
				json.append(result.getMessage());
				break;
		}
		return json.toString();
	}

  /**
   * Gets the app Bridge with the given name
   *
   * @return
   *          The bridge with the given name
   */
	private ActionHandler findFunction(String function) {
		ActionHandler actionHandler = this.functions.get(function);
		if (actionHandler == null && classRegistry != null) {
			Class handlerClass = classRegistry.get(function);
			if (handlerClass != null) {
				try {
					// Handlers from the class registry need an accessible no-argument constructor.
					// They are created on first call and stored in functions, so later calls reuse
					// the instance.
					ActionHandler created = (ActionHandler) handlerClass.newInstance();
					boolean result = this.registerFunction(created, function);
					if (result) {
						Log.i(TAG, "FunctionName : " + function + " BrideName : " + created.getClass().getSimpleName());
						return created;
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Null here makes callFunction answer with BRIDGE_NOT_FOUND_EXCEPTION, which also happens
		// when creation or registration fails.
		return actionHandler;
	}

	private void configureWebView() {
		// Pages reach this object as the global Bridge, calling Bridge.jsToNative(name, data).
		webView.addJavascriptInterface(new JsBridge(), "Bridge");

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kemp/appCache.cache");
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String newUserAgent = "KEMP " + settings.getUserAgentString();
		settings.setUserAgentString(newUserAgent);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A text zoom of 100 keeps page text at its own size regardless of the system font
			// scale.
			settings.setTextZoom(100);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// File access stays enabled, but scripts in file URLs may not read content from other
			// origins.
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		if (Build.VERSION.SDK_INT >= 19) {
			WebView.setWebContentsDebuggingEnabled(false);
		}
	}

	public ActionHandler getFunction(ActionRegistry.ActionType type) {
		// The actionNames array must list names in the same order as ActionType. Only handlers
		// already in functions are found, so a class that has not been called yet returns null.
		return getAvailableFunction(ActionRegistry.actionNames[type.ordinal()]);
	}

	/**
	 * Shutdown the background executor
	 */
	public void shutdown() {
		if(this.executor != null) {
			this.executor.shutdownNow();
		}
	}

	/**
	 * Forwards a permission request result to the bridge that asked for it.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// The handler receives its own original request code, not the mapped one that was sent to
		// the activity. Unknown codes are ignored.
		Pair<ActionHandler, Integer> bridgeRequest = requestRegistry.take(requestCode);

		if(bridgeRequest != null) {
			bridgeRequest.first.onRequestPermissionsResult(bridgeRequest.second, permissions, grantResults);
		}
	}

	/**
	 * Lifecycle notification for a new intent
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
		// activeFunctions is a ConcurrentHashMap, so iterating while handlers are added does not
		// throw; the null check covers a key removed between keySet and get.
		for (String key : this.activeFunctions.keySet()) {
			ActionHandler h = this.activeFunctions.get(key);
			if (h != null) {
				h.onNewIntent(intent);
			}
		}
	}

	/**
	 * Handles an incoming Activity#onConfigurationChanged call.
	 *
	 * @param newConfig The new configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		for (String s : this.activeFunctions.keySet()) {
			ActionHandler h = activeFunctions.get(s);
			if (h != null) {
				h.onConfigurationChanged(newConfig);
			}
		}
	}

	/**
	 * Request Permission from default interface
	 */
	@Override
	public void requestPermission(ActionHandler requestingClass, int requestCode, String permission) {
		String[] permissions = { permission };
		requestPermissions(requestingClass, requestCode, permissions);
	}

	/**
	 * Request Permissions from accessable activity
	 */
	public void requestPermissions(ActionHandler requestingClass, int requestCode, String[] permissions) {
	    int mappedRequestCode = requestRegistry.register(requestingClass, requestCode);

      // Below API 23 nothing is requested, so no result arrives for the mapped code.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getActivity().requestPermissions(permissions, mappedRequestCode);
      }
	}

	@Override
	public void startActivityForResult(ActionHandler function, Intent intent, int requestCode) {
		// This must come before setPendingRequestCode so the replaced function is cancelled with
		// its own request code, not the new one.
		setPendingFunction(function);
		setPendingRequestCode(requestCode);
		try {
			this.activity.startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			// Cleared so a later activity result is not delivered to a function whose launch
			// failed; pendingRequestCode keeps the new value.
			pendingFunction = null;
			throw e;    // rethrow the exception
		}
	}

	/**
	 * Remove the registered function.
	 * @param name
	 */
	public void removeFunction(String name) {
		this.functions.remove(name);
		this.classRegistry.remove(name);
	}

	/**
	 * Called when an activity you launched exits, giving you the returnRequestCode you started it
	 * with, the returnResultCode it returned, and any additional data from it.
	 * @param returnRequestCode The request code originally supplied to startActivityForResult(),
	 *                    allowing you to identify who this result came from.
	 * @param returnResultCode The integer result code returned by the child activity
	 *                through its setResult().
	 * @param intent          An Intent, which can return result data to the caller (various data can be
	 *                attached to Intent "extras").
	 * @return                Whether a pending function received the result
	 */
	public boolean onActivityResult(int returnRequestCode, int returnResultCode, Intent intent) {
		// The field is cleared before the callback, so a handler that starts another activity from
		// inside onActivityResult keeps its new pending state. The request code is not compared
		// with pendingRequestCode; any result goes to the pending function.
		ActionHandler function = this.pendingFunction;
		this.pendingFunction = null;

		if (function != null) {
			function.onActivityResult(returnRequestCode, returnResultCode, intent);
			return true;
		}

		return false;
	}

	/**
	 * Register Web Function with ActionHandler
	 * @return If register is successfully
	 */
	public boolean registerFunction(ActionHandler function, String functionName) throws Exception {
		// The duplicate check runs before the null check, so a taken name throws even when
		// function is null.
		if(this.getRegisteredFunction(functionName) != null) {
            throw new Exception("function name is duplicated");
        }

		if (function != null && !TextUtils.isEmpty(functionName)) {
            // The handler is attached before it becomes reachable through functions.
            function.attach(functionName, webView, this);

			this.functions.put(functionName, function);
			return true;
		}

		return  false;
	}

    /**
     * Register Web Function with reference Class
     * @return If register is successfully
     */
    public boolean registerFunctionClass(Class function, String functionName) throws Exception {
        // Only classRegistry is checked here; a name already registered as an instance in
        // functions is not rejected.
        if(this.classRegistry.get(functionName) != null) {
            throw new Exception("function name is duplicated");
        }

        if (function != null && !TextUtils.isEmpty(functionName)) {
            this.classRegistry.put(functionName, function);
            return true;
        }

        return  false;
    }

	/**
	 * Get the plugin with the given name
	 *
	 * @param name      The name of the plugin.
	 *
	 * @return          ActionHandler that is registered
	 */
	public ActionHandler getRegisteredFunction(String name) {
        return this.functions.get(name);
	}

	/**
	 * Lifecycle notification. Calls public onPause for Bridges.
	 */
    public void onPause() {
		for (String s : this.activeFunctions.keySet()) {
			ActionHandler h = this.activeFunctions.get(s);
			if (h != null) {
				h.onPause();
			}
		}
    }

	/**
	 * Gets the registered function with the given name if it reports itself available.
	 *
	 * @param service   The name of the function.
	 *
	 * @return          ActionHandler, if found and available, else null
	 */
	@Override
	public ActionHandler getAvailableFunction(String service) {
			ActionHandler ret = functions.get(service);
			// A registered handler that reports itself unavailable is treated the same as a
			// missing one.
			return ret == null || ret.isAvailable() == false  ? null : ret;
	}

    /**
     * Lifecycle notification. Calls public onResume for Bridges.
     */
    public void onResume() {
    	for (String s : this.activeFunctions.keySet()) {
			ActionHandler h = this.activeFunctions.get(s);
            if (h != null) {
            	h.onResume();
            }
        }
    }

    /**
     * Lifecycle notification. Calls public onStop for Bridges.
     */
    public void onStop() {
		for (String s : this.activeFunctions.keySet()) {
			ActionHandler h = this.activeFunctions.get(s);
			if (h != null) {
				h.onStop();
			}
		}
    }

  @Override
  public boolean hasPermission(String permission) {
    // Before API 23 permissions are granted at install time.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }

    return this.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

    /**
     * Lifecycle notification. Calls public onStart for Bridges.
     */
    public void onStart() {
		for (String s : this.activeFunctions.keySet()) {
			ActionHandler h = this.activeFunctions.get(s);
			if (h != null) {
				h.onStart();
			}
		}
    }

	/**
	 * Lifecycle notification. Inform Bridges that WebBridge is being destroyed.
	 */
	public void onDestroy() {
		// shutdownNow interrupts tasks still running on the executor before handlers are
		// destroyed.
		this.shutdown();

        // After onComplete the subject ignores further results, so anything a handler sends from
        // onDestroy never reaches JavaScript.
        dispatcher.onComplete();
        dispatcher.unsubscribeOn(Schedulers.io());

        for (String s : this.activeFunctions.keySet()) {
			ActionHandler h = this.activeFunctions.get(s);
			if (h != null) {
				h.onDestroy();
			}
		}
	}

  /**
   * Lazily creates the shared background executor.
   */
	@Override
	public ExecutorService getExecutor() {
		if (executor == null) {
			// A cached pool creates threads on demand and reuses idle ones, so there is no fixed
			// limit on concurrent tasks.
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
}
