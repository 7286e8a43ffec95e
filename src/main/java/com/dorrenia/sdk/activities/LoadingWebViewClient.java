package com.dorrenia.sdk.activities;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrenia.sdk.R;

/**
 * Classe que herda o comportamento default do WebkitClient e altera o
 * comportamento para passar o layout de loading em exibicao e retirar ao final
 * do carregamento da webview
 * 
 */
class LoadingWebViewClient extends WebViewClient {
	/**
	 * Instancia do objeto passado
	 */
	final VirtualRewardDialog host;
	
	/**
	 * Objeto que referencia da webview
	 */
	final WebView webView;
	
	/**
	 * View atual que está montada para herdar seus componentes
	 */
	final View parentView;
	
	
	/**
	 * Construtor
	 * @param host
	 */
	LoadingWebViewClient(VirtualRewardDialog host, WebView webView, View parentView) {
		this.host = host;
		this.webView = webView;
		this.parentView = parentView;

	}

	/**
	 * Evento que dispara quando o carregamento da pagina termina
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		
		// torna visivel os conteudos que estavam pausados
		this.webView.setVisibility(View.VISIBLE);
		// host.closeButton is only shown once the page has finished, so the dialog cannot be
		// closed while it is still loading.
		host.closeButton.setVisibility(View.VISIBLE);
		

		// remove layers de loading
		RelativeLayout relativeLayoutLoading = (RelativeLayout) 
				this.parentView.findViewById(R.id.relativeLayoutLoading);
		// The loading layer is hidden with INVISIBLE, not GONE, so it still takes its place in the
		// layout; findViewById returns null if parentView has no relativeLayoutLoading, and that
		// throws here.
		relativeLayoutLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only defers to the default handling of SSL errors.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
}
