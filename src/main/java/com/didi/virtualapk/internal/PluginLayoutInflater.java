/*
 * Wraps the host's LayoutInflater service so layouts inflate with a plugin's context. Each inflate
 * call uses reflection to swap the wrapped inflater's private mContext field to the stored
 * context, delegates the call, and then restores the old value in a finally block. Factory, filter
 * and clone calls go straight to the wrapped inflater with no swap. from(pkg) builds an instance
 * for a loaded plugin's context.
 */
package com.didi.virtualapk.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.Systems;
import com.didi.virtualapk.joor.Reflect;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class  PluginLayoutInflater extends LayoutInflater {
    /**
     * The inflater service from Systems.getContext(). It is assigned only when the constructor
     * gets a PluginContext, and every delegating override uses it.
     */
    private LayoutInflater inflater ;
    /**
     * Held weakly so this wrapper does not keep the plugin context alive; getContext returns null
     * once that context is collected.
     */
    private WeakReference<Context> hookContext ;
    private Field mField ;

    public static PluginLayoutInflater from(String pkg){
        Context context = PluginManager.getInstance(Systems.getContext()).getLoadedPlugin(pkg).getPluginContext() ;
        return new PluginLayoutInflater(context);
    }

    protected PluginLayoutInflater (Context context) {
        // The superclass gets the application context, while the given context is the one hook
        // installs during inflation.
        super(context.getApplicationContext());
        if (context instanceof PluginContext) {
            this.inflater = (LayoutInflater) Systems.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.hookContext = new WeakReference<>(context);
    }

    protected PluginLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        this.hookContext = new WeakReference<>(newContext);
    }

    @Override
    public Context getContext() {
        return hookContext.get();
    }

    @Override
    public void setFactory(Factory factory) {
        // Goes to the wrapped inflater, not to this object's own LayoutInflater state.
        this.inflater.setFactory(factory);
    }

    @Override
    public void setFactory2(Factory2 factory) {
        this.inflater.setFactory2(factory);
    }

    @Override
    public Filter getFilter() {
        return inflater.getFilter();
    }

    @Override
    public void setFilter(Filter filter) {
        inflater.setFilter(filter);
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        // Swap, inflate, then restore in finally, so the inflater gets its earlier context back
        // even when inflation throws.
        Object obj = hook() ;
        try {
            return inflater.inflate(resource, root);
        } finally {
            unhook(obj) ;
        }
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root) {
        Object obj  = hook() ;
        try {
            return inflater.inflate(parser, root);
        } finally {
            unhook(obj) ;
        }
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        Object obj = hook() ;
        try {
            return inflater.inflate(resource, root, attachToRoot);
        } finally {
            unhook(obj) ;
        }
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        Object obj = hook() ;
        try {
            return inflater.inflate(parser, root, attachToRoot);
        } finally {
            unhook(obj) ;
        }
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return inflater.cloneInContext(newContext) ;
    }

    public void release(){
        hookContext = null ;
    }

    private Object hook(){
        Object obj = null ;
        try {
            // Saves the current mContext first so unhook can put it back. Any reflection error is
            // printed and swallowed, and inflation then runs with whatever context the inflater
            // holds.
            obj = Reflect.on(inflater).get("mContext");
            Reflect.on(inflater).set("mContext", hookContext.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj ;
    }

    private void unhook(Object obj){
        try {
            Reflect.on(inflater).set("mContext", obj) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
