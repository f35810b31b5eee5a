/*
 * Abstract subclass of ApiResponse that adds no fields or behavior.
 */
package app.entity;

import response.ApiResponse;

public abstract class BaseResponse extends ApiResponse {
}
