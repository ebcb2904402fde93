package com.rallaren.utils;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Encapsulates code that manages getting and setting adapters to pager
 * objects, shared by the PagerStrip view objects.
 * 
 * This class maintains its own reference to the tab pager.
 */
public class PagerHelper implements PagerAware 
{
    private TabPagerObserver listener = new TabPagerObserver(this);
    ViewPager pager;
    /**
     * The adapter is held weakly. Once it is cleared, getCurrentAdapter re-reads the pager's
     * adapter.
     */
    WeakReference adapterRef;
    /** View implementing the PageListener for this pager */
    PageListener callback;
    
    public PagerHelper(PageListener callback)
    {
        this.callback = callback;
    }

    final void swapAdapter(PagerAdapter oldAdapter, PagerAdapter newAdapter) 
    {
        if (oldAdapter != null) {
            // Unregisters before dropping the reference so the old adapter stops notifying this
            // helper.
            oldAdapter.unregisterDataSetObserver(listener);
            adapterRef = null;
        }
        
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(listener);
            adapterRef = new WeakReference(newAdapter);
            
            if (pager != null) {
                int currentItem = pager.getCurrentItem();
                // Fires only when a pager is set, letting the strip build tabs for the new adapter
                // at once.
                callback.onPageChanged(currentItem);
            }
        }
    }
    
    
    public ViewPager getPager() {
        return pager;
    }
    
    /**
     * Returns the current adapter for this TabPagerStrip, or null if pager is not set.
     * 
     * @return The currently attached adapter (see summary)
     */
    public PagerAdapter getCurrentAdapter() 
    {
        PagerAdapter result = null;
        
        if (pager != null) {
            PagerAdapter adapter = adapterRef != null ? (PagerAdapter)adapterRef.get() : null;
            // A missing or cleared reference re-attaches the pager's current adapter, which also
            // fires onPageChanged.
            if (adapter == null) {
                swapAdapter(adapterRef != null ? (PagerAdapter)adapterRef.get() : null, 
                        pager.getAdapter());
            }
            result = adapterRef != null ? (PagerAdapter)adapterRef.get() : null;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.rallaren.utils.PagerAware#setPager(ViewPager)
     */
    public void setPager(ViewPager newPager)
    {
        // newPager must not be null.
        PagerAdapter adapter = newPager.getAdapter();
  
        // This uses reflection to put this instance in as the internal page change listener.
        try {
            Class cls = newPager.getClass();
            // Walk up to the ViewPager class, which declares the method.
            while (cls != ViewPager.class) {
                cls = cls.getSuperclass();
            }
            // On any reflection failure the error is printed, and the pager is still stored and
            // its adapter attached.
            Method setListener = cls.getDeclaredMethod("setInternalPageChangeListener", ViewPager.OnPageChangeListener.class);
            setListener.setAccessible(true);
            setListener.invoke(newPager, listener);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The pager is assigned before swapAdapter so the swap can fire onPageChanged.
        pager = newPager;
        swapAdapter(adapterRef != null ? (PagerAdapter) adapterRef.get() : null, adapter);
    }

}
