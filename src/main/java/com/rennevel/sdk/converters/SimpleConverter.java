/*
 * Produces a bare Result with no extra parsing, because getExra supplies no hook.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.Result;

public class SimpleConverter extends BaseConverter<Result> {

    @Override
    public Result create() {
        return new Result();
    }

    @Override
    protected ConverterExtra<Result> getExra() {
        return null;
    }

}
