/*
 * Base activity that builds its view binding by reflection from the ViewBinding type argument a
 * subclass gives. It then sets the binding as the content view, colours the status bar white with
 * dark icons, and makes the layout's toolbar the action bar, whose up button finishes the
 * activity. onCreate walks up the superclass chain, trying each generic argument until one
 * inflates. Subclasses also get a toast helper and a shared loadingDialog slot.
 */
package com.rest.phone.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.rest.phone.R
import com.gyf.immersionbar.ImmersionBar
import com.kaopiz.kprogresshud.KProgressHUD
import es.dmoral.toasty.Toasty
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB
    /**
     * Subclasses create, store and dismiss the HUD here; the base class never touches it.
     */
    var loadingDialog: KProgressHUD? = null

    fun showMessage(message: String) {
        Toasty.normal(this, message).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater = layoutInflater
        // 反射调用 ViewBinding 类的静态 inflate(LayoutInflater) 方法
        val inflate = { clazz: Class<*> ->
            clazz.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater)
        }

        // 沿继承链查找泛型参数中的 ViewBinding 类型
        var latestParameterizedType = javaClass.genericSuperclass

        var clazz: Class<*>? = javaClass.superclass
        while (clazz != null) {
            latestParameterizedType?.let {
                if (it is ParameterizedType) {
                    // Arguments that lack a static inflate, are not Class objects, or do not yield
                    // a ViewBinding are skipped.
                    for (aClass in it.actualTypeArguments) {
                        val viewBinding = try {
                            inflate(aClass as Class<*>) as ViewBinding
                        } catch (e: NoSuchMethodException) {
                            continue
                        } catch (e: ClassCastException) {
                            continue
                        } catch (e: InvocationTargetException) {
                            var cause: Throwable? = e
                            while (cause is InvocationTargetException) {
                                cause = e.cause
                            }
                            // An exception thrown inside inflate itself is rethrown instead of
                            // skipped, so a layout that fails to inflate stops onCreate.
                            throw cause ?: IllegalArgumentException("ViewBinding generic was found, but creation failed.")
                        }
                        if (viewBinding is ViewDataBinding) {
                            // For data-binding layouts, this lets LiveData expressions follow the
                            // activity's lifecycle.
                            viewBinding.lifecycleOwner = this
                        }
                        binding = viewBinding as VB
                        setContentView(binding.root)

                        //设置沉浸式
                        val immersionBar = ImmersionBar.with(this)
                        immersionBar.statusBarColor(android.R.color.white)
                        immersionBar.statusBarDarkFont(true, 0.2f)
                        immersionBar.init()

                        // Every subclass layout must contain a Toolbar with id toolbar, and the
                        // title is always R.string.my.
                        findViewById<Toolbar>(R.id.toolbar).apply {
                            setTitle(R.string.my)
                            setSupportActionBar(this)
                            supportActionBar?.setDisplayHomeAsUpEnabled(true)
                            supportActionBar?.setHomeButtonEnabled(true)
                        }
                        // Stops at the first binding that inflates; later arguments and
                        // superclasses are never examined.
                        return
                    }
                }
            }
            // Moves up one level, so the next pass inspects the parent's generic superclass.
            latestParameterizedType = clazz.genericSuperclass
            clazz = clazz.superclass
        }

        // Reached only when no level of the hierarchy yields a ViewBinding.
        throw IllegalArgumentException("There is no generic of ViewBinding.")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow finishes the activity instead of navigating to a parent activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }



    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
