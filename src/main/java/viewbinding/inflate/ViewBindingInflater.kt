/*
 * Turns a view binding class into an inflated binding through reflection.
 */
package viewbinding.inflate

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/***
 * 反射获取inflate
 */
class ViewBindingInflater(private val layoutInflater: LayoutInflater) : (Class<*>) -> ViewBinding {
    /**
     * Calls the class's static inflate(LayoutInflater) with a null receiver; a class lacking it
     * throws NoSuchMethodException.
     */
    override fun invoke(clazz: Class<*>): ViewBinding {
        //获取inflate方法,
        return clazz.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ViewBinding
    }
}
