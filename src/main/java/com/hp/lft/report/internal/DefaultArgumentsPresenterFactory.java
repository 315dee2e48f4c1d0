package com.hp.lft.report.internal;

import java.awt.image.RenderedImage;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks a presenter by the value's kind: an image as a thumbnail, a plain value as text (a string in
 * quotes), a collection, array or map as the list of its items, and any other object as the table
 * of its properties. Presenters are made when asked for.
 */
public class DefaultArgumentsPresenterFactory implements ObjectValuePresenterFactory {

    protected static final ObjectValuePresenter TEXT_PRESENTER = new ObjectValuePresenter() {
        @Override
        public String present(Object obj) {
            String text = ReportUtils.xmlEscapeText(String.valueOf(obj));
            return obj instanceof String ? "&quot;" + text + "&quot;" : text;
        }
    };

    private final ObjectValuePresenter itemsPresenter = new ObjectValuePresenter() {
        @Override
        public String present(Object obj) {
            List<String> items = new ArrayList<String>();
            if (obj instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                    items.add(ReportUtils.xmlEscapeText(String.valueOf(entry.getKey())) + "=" + getPresenter(entry.getValue()).present(entry.getValue()));
                }
                return "{" + String.join(", ", items) + "}";
            }
            Iterable<?> iterable = obj instanceof Iterable ? (Iterable<?>) obj : null;
            if (iterable == null) {
                List<Object> elements = new ArrayList<Object>();
                for (int i = 0; i < Array.getLength(obj); i++) {
                    elements.add(Array.get(obj, i));
                }
                iterable = elements;
            }
            for (Object item : iterable) {
                items.add(getPresenter(item).present(item));
            }
            return "[" + String.join(", ", items) + "]";
        }
    };

    @Override
    public ObjectValuePresenter getPresenter(Object obj) {
        if (obj instanceof RenderedImage) {
            return new ImageArgumentsPresenter();
        }
        if (obj == null || obj instanceof CharSequence || obj instanceof Number || obj instanceof Boolean
                || obj instanceof Character || obj instanceof Enum) {
            return TEXT_PRESENTER;
        }
        if (obj instanceof Iterable || obj instanceof Map || obj.getClass().isArray()) {
            return itemsPresenter;
        }
        return new DefaultValuePresenter();
    }
}
