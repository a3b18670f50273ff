/*
 * Parses an HTTP response's raw bytes into a ResponseArray that same-package helpers read, and
 * passes on the ResponseBodyException this may raise.
 */
package app.params.response;

import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseArray;
import com.leo.commonlib.network.response.ResponseBody;

public class ResponseWrapper {

  protected final ResponseArray response;

  public ResponseWrapper(HttpResponse hr) throws ResponseBody.ResponseBodyException {
    byte[] response = hr.getData();
    this.response = new ResponseArray(response);
  }
}
