/*
 * Runs HTTP calls on AsyncTasks and reports each outcome to a Handler through Message codes. Each
 * task stores its arguments in a constructor and performs the request in doInBackground through
 * executeHttpGet, executeHttpAuthorizedGet, executeHttpPost or executeHttpPut. onPostExecute then
 * maps the returned string to a Message. The download, GET, submit and POST tasks use what 1 for
 * success and 2 for failure, while the PUT task forwards the HTTP status itself as what. The POST
 * and PUT tasks read replies shaped "status<;>body", and the GET and PUT tasks can show a
 * ProgressDialogFragment while the request runs.
 */
package fr.mivaro.lapostemobile.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomProgressDialogSection;
import fr.mivaro.lapostemobile.model.FavoriteModel;
import fr.mivaro.lapostemobile.ui.ProgressDialogFragment;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class regroupant les méthodes utilitaires pour
 * - Connexion
 * - Communication avec le serveur
 * - Debug en console log qui permet également de afficher le processus de la communication	avec le serveur
 *
 */

public class ConnectionUtils extends CommonConnectionUtils {


	/**
	 * Asynctask permet de telecharger un fichier
	 *
	 */
	public static class ExcuteDownloadFile extends AsyncTask<Void, Void, Boolean> {

		private String url;
		private String fileName;
		private Handler handler;
		private Context context;
		private boolean isShowProgress;
		/**
		 * Optional progress section for the download; only the six-argument constructor sets it,
		 * otherwise it stays null.
		 */
		private CustomProgressDialogSection mProgressBar;


		/**
		 * @param context
		 * @param handler
		 * @param url
		 * @param fileName
		 * @param isShowProgress
		 */
		public ExcuteDownloadFile(Context context, Handler handler, String url, String fileName, boolean isShowProgress) {
			this.url = url;
			this.fileName = fileName;
			this.context = context;
			this.handler = handler;
			this.isShowProgress = isShowProgress;

		}

		/**
		 * @param context
		 * @param handler
		 * @param url
		 * @param fileName
		 * @param isShowProgress
		 * @param mProgressBar
		 */
		public ExcuteDownloadFile(Context context, Handler handler, String url, String fileName, boolean isShowProgress, CustomProgressDialogSection mProgressBar) {
			this.url = url;
			this.fileName = fileName;
			this.context = context;
			this.handler = handler;
			this.isShowProgress = isShowProgress;
			this.mProgressBar= mProgressBar;
		}


		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The handler gets only a two-state outcome: empty message 1 when
			// GeneralUtils.downloadFile reported success, 2 otherwise, with no data attached.
			if (result) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the main thread and forwards the progress section, or null when none was
			// given, to GeneralUtils.downloadFile, whose boolean becomes the result.
			return mProgressBar==null?GeneralUtils.downloadFile(url, fileName, null): GeneralUtils.downloadFile(url, fileName, mProgressBar);
		}
	}

	/**
	 * Telecharger une page par HTTPGET
	 */
	public static class ExcuteHttpGetThread extends AsyncTask<Void, Void, String> {

		private String url;
		/**
		 * Stays empty unless the constructor taking a String token is used.
		 */
		private String token = "";
		private String content = "";
		private Context context;
		private Handler handler;
		private boolean isShowDialog;
		private ProgressDialogFragment progressDialogFragment;
		/**
		 * When set, the handler receives this model as obj on success instead of the response
		 * body.
		 */
		private FavoriteModel favoriteModel;
		/**
		 * Defaults to true; only the constructor taking isHttps can turn off the authorized path.
		 */
		private boolean isHttps = true;


		public ExcuteHttpGetThread(Context context, Handler handler, String url, boolean isShowProgressDialog, FavoriteModel favoriteModel) {
			this.url = url;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowProgressDialog;
			this.favoriteModel = favoriteModel;
		}

		public ExcuteHttpGetThread(Context context, Handler handler, String url, boolean isHttps,
				boolean isShowProgressDialog) {
			this.url = url;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowProgressDialog;
			this.token = "";
			this.isHttps = isHttps;
		}

		public ExcuteHttpGetThread(Context context, Handler handler, String url, boolean isShowProgressDialog, String token) {
			this.url = url;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowProgressDialog;
			this.token = token;
			this.favoriteModel = null;
		}

		public ExcuteHttpGetThread(Context context, Handler handler, String url, boolean isShowProgressDialog) {
			this.url = url;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowProgressDialog;
			this.token = "";
			this.favoriteModel = null;
		}

		@Override
		protected void onPreExecute() {

			// The dialog is created whenever isShowDialog is set, but it is shown only for a
			// FragmentActivity context.
			if (isShowDialog) {
				progressDialogFragment = ProgressDialogFragment
						.newInstance(context.getResources().getString(
								R.string.connecting));
				if (context instanceof FragmentActivity) {
					progressDialogFragment.show(((FragmentActivity) context)
							.getSupportFragmentManager(),"ProgressDialogFragment");
				}
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			if (isShowDialog) {
				progressDialogFragment.dismiss();
			}
			// An empty body is failure (what 2); otherwise what 1 carries favoriteModel when one
			// was given, else the body, so body "{...}" with no model gives obj "{...}".
			if (result.equals("")) {
				handler.sendEmptyMessage(2);
			} else {
				Message msg = Message.obtain();
				msg.what = 1;
				if (null != favoriteModel) {
					msg.obj = favoriteModel;
				} else {
					msg.obj = result;
				}

				handler.sendMessage(msg);
			}

			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The authorized call is used only when isHttps is true and url contains "https", and
			// element 1 of its returned array is taken as the body; any other url goes through
			// executeHttpGet with the same token.
			return isHttps && url.contains("https") ? executeHttpAuthorizedGet(url, token)[1] : executeHttpGet(url, token);
		}
	}

	/**
	 * Submit http post without progress dialog
	 */
	public static class ExcuteHttpSubmitThread extends AsyncTask<Void, Void, String> {
		private String url;
		private String content;
		private Handler handler;

		/**
		 * Shows no dialog; a null handler is allowed and then receives no result.
		 */
		public ExcuteHttpSubmitThread(Context context, Handler handler, String url, String content, long taskItemId) {
			this.url = url;
			this.content = content;
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			if (handler != null) {
				// An empty result is failure (what 2); anything else is success (what 1) with the
				// raw body as obj.
				if (result.equals("")) {
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Uses the two-argument executeHttpPost with the raw content string and no token.
			return executeHttpPost(url, content);
		}
	}

	/**
	 * HTTP POST
	 */
	public static class ExcuteHttpPostThread extends AsyncTask<Void, Void, String> {

		private String url;
		/**
		 * Stays empty unless the JSON constructor is used; doInBackground relies on this default
		 * to fall back to the name-value list.
		 */
		private String contentJson ="";
		private List<NameValuePair> content;
		private List<NameValuePair> params;
		private String token = "";
		private Context context;
		private Handler handler;
		private boolean isShowDialog = false;
		/**
		 * Selects the parser in onPostExecute: false reads a status-coded reply, true reads a JSON
		 * reply.
		 */
		private boolean responseIsJson = false;

		public ExcuteHttpPostThread(Context context, Handler handler, String url, String contentJson, boolean isShowDialog, String token) {
			this.url = url;
			this.content = null;
			this.contentJson= contentJson;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowDialog;
			this.token = token;
		}

		public ExcuteHttpPostThread(Context context, Handler handler, String url, List<NameValuePair> content, boolean isShowDialog) {
			this.url = url;
			this.content = content;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowDialog;
			this.token = "";
		}

		public ExcuteHttpPostThread(Context context, Handler handler, String url, List<NameValuePair> content, boolean isShowDialog, String token) {
			this.url = url;
			this.content = content;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowDialog;
			this.token = token;
		}

		/**
		 * Set before execute so that onPostExecute, which runs once the request finishes, sees the
		 * intended mode.
		 */
		public void setTypeResponse(boolean responseIsJson) {
			this.responseIsJson = responseIsJson;
		}

		@Override
		protected void onPostExecute(String result) {


			if (!responseIsJson) {
				// Status mode expects "code<;>body": "200<;>ok" gives what 1 and obj "ok", and
				// "404<;>nf" gives what 2, obj "nf" and arg1 404.
				String arrResult[] = result.split("<;>");
				if (arrResult.length > 1) {

					Message msg = Message.obtain();
					msg.what = (Integer.valueOf(arrResult[0]) == 200) ? 1 : 2; // Success
					// 200
					msg.obj = arrResult[1];
					// Only 400, 401 and 404 are copied to arg1; any other code leaves arg1 at 0,
					// so a handler can single out these three.
					if (Integer.valueOf(arrResult[0]) == 400 || Integer.valueOf(arrResult[0]) == 401 || Integer.valueOf(arrResult[0]) == 404) {
						msg.arg1 = Integer.valueOf(arrResult[0]);
					}
					handler.sendMessage(msg);
				} else if (arrResult.length == 1) {
					// With a single piece, an empty reply is failure with obj "", and a bare code
					// such as "200" is success only when it equals 200; either way obj is empty.
					if (arrResult[0].equals("")) {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = "";
						handler.sendMessage(msg);
					}else {
						Integer successCode = Integer.valueOf(arrResult[0]);
						if (successCode==200) {
							Message msg = Message.obtain();
							msg.what = successCode == 200 ? 1 : 2; // Success 200
							msg.obj = "";
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = "";
							handler.sendMessage(msg);
						}
					}
				}
			} else {
				if (result.equals("")) {
					handler.sendEmptyMessage(2);
				} else {
					Message msg = Message.obtain();
					String arrResult[] = result.split("<;>");
					// A "code<;>body" reply is reduced to its body, and the code is ignored in
					// this mode.
					if (arrResult.length > 1) {
						result = arrResult[1];
					}
					try {
						JSONObject jsonObject = new JSONObject(result);

						// Keys are checked in order: "success" first, then "error_description",
						// then "error"; an object with none of them counts as success. For
						// example, {"success":"false","error":"x"} gives what 2 and obj "x".
						if (!jsonObject.isNull("success")) {
							if (jsonObject.getString("success").equals("true")) {
								msg.what = 1;
								msg.obj = result;
							} else {
								msg.what = 2;
								msg.obj = (jsonObject.getString("error").isEmpty()) ? "" : jsonObject.getString("error");
							}
						} else if (!jsonObject.isNull("error_description")) {
							msg.what = 2;
							msg.obj = jsonObject.getString("error_description");
						}else if (!jsonObject.isNull("error")) {
							msg.what = 2;
							// The error value is read as text and parsed again, so it must be a
							// JSON object or a string holding one; its message, when present,
							// becomes obj, otherwise obj stays null.
							JSONObject jsonObjectSub = new JSONObject(jsonObject.getString("error"));
							if (!jsonObjectSub.isNull("message")) {
								msg.obj = jsonObjectSub.getString("message");
							}

						} else {
							msg.what = 1;
							msg.obj = result;
						}

					} catch (JSONException e) {
						// Replies that are not a JSON object land here: exactly "[]" is sent as
						// failure with obj "[]", anything else as an empty failure message, and
						// both paths return before super.onPostExecute.
						if (result.equals("[]")) {
							msg.what = 2;
							msg.obj = result;
							handler.sendMessage(msg);
							return;
						}

						handler.sendEmptyMessage(2);
						e.printStackTrace();
						return;
					}
					handler.sendMessage(msg);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... param) {
			// The body is chosen in order: params when non-null, else contentJson when non-empty,
			// else the content name-value list; every variant is sent with the token.
			return (null != params) ? executeHttpPost(url, params, token) : (!contentJson.isEmpty())? executeHttpPost(url, contentJson, token) : executeHttpPost(url, content, token);
		}
	}

	/**
	 * Asynctask permet de appeler le méthode HTTPPUT pour envoyer les
	 * informations de l'utilisateur , demande de creation de compte ,
	 * demande d'activation ....
	 *
	 * Connexion via HTTPPUT
	 * 
	 */
	public static class ExcuteHttpPutThread extends AsyncTask<Void, Void, String> {

		private String url;
		private String token = "";
		private String content;
		private Context context;
		private Handler handler;
		/**
		 * An alternative body as name-value pairs; it is passed to executeHttpPut together with
		 * content.
		 */
		private List<NameValuePair> contentPair;

		private ProgressDialogFragment progressDialogFragment;
		private boolean isShowDialog = false;
		/**
		 * Passed through to executeHttpPut with the body and read nowhere else in this class.
		 */
		private boolean isXmlText = false;
		

		public ExcuteHttpPutThread(Context context, Handler handler, String url, String content, List<NameValuePair> contentPair, boolean isShowDialog, String token, boolean isXmlText) {
			this.url = url;
			this.content = content;
			this.contentPair = contentPair;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowDialog;
			this.isXmlText = isXmlText;
			this.token = token;

		}
		
		public ExcuteHttpPutThread(Context context, Handler handler, String url, String content, List<NameValuePair> contentPair, boolean isShowDialog, boolean isXmlText) {
			this.url = url;
			this.content = content;
			this.contentPair = contentPair;
			this.context = context;
			this.handler = handler;
			this.isShowDialog = isShowDialog;
			this.isXmlText = isXmlText;
			this.token = "";

		}
		

		@Override
		protected void onPreExecute() {

			if (isShowDialog) {
				// Unlike the GET task, this dialog cannot be cancelled and is passed to
				// LayoutUtils.setDialogCenterQuickMenu before it is shown.
				progressDialogFragment = ProgressDialogFragment.newInstance(context.getResources().getString(R.string.connecting) );
				progressDialogFragment.setCancelable(false);
				LayoutUtils.setDialogCenterQuickMenu(progressDialogFragment,	context, true);
				if (context instanceof FragmentActivity) {
					progressDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "ProgressDialogFragment");
				}
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			if (isShowDialog) {
				// dismissAllowingStateLoss lets the dismissal go through even after the activity
				// has saved its state, where a plain dismiss would throw.
				progressDialogFragment.dismissAllowingStateLoss();
			}

			String arrResult[] = result.split("<;>");
			if (arrResult.length > 1) {

				Message msg = Message.obtain();
				// Unlike POST, what is the HTTP status itself, e.g. "201<;>ok" gives what 201, obj
				// "ok"; a lone code is sent with an empty obj.
				msg.what = Integer.valueOf(arrResult[0]);
				msg.obj = arrResult[1];
				handler.sendMessage(msg);
			}else if(arrResult.length == 1){
				// Both branches build the same message, with what set to the bare code, so "204"
				// gives what 204; handlers of this task must compare against HTTP codes, not 1 and
				// 2.
				Integer successCode = Integer.valueOf(arrResult[0]);
				if (successCode==200) {
					Message msg = Message.obtain();
					msg.what = Integer.valueOf(arrResult[0]);
					msg.obj = "";
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = successCode;
					msg.obj = "";
					handler.sendMessage(msg);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... param) {
			// content, contentPair, token and isXmlText all go to executeHttpPut, and its result
			// must follow the "code<;>body" or bare-code form parsed in onPostExecute.
			return executeHttpPut(url, content, contentPair, token, isXmlText);
		}
	}
}
