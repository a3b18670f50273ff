/*
 * Wraps an HTTP response's string body in a ResponseBody, and its protected constructor limits
 * creation to this package and subclasses.
 */
package app.params.response;

import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;

public class SimpleResponse {

  protected final ResponseBody body;

  protected SimpleResponse(HttpResponse hr) {

    String response = hr.getStringData();
    this.body = new ResponseBody(
        response
    );
  }
}
