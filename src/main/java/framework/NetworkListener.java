package framework;

/**
 * Receives the outcome of a request started by Network.postAsync/getAsync: the reply text of an
 * HTTP 200 answer, or the error that stopped the request.
 */
public interface NetworkListener {

	public void onDataReceived(String data);

	public void onNetworkError(String error);
}
