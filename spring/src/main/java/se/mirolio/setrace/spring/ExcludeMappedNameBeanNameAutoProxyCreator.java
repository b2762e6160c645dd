package se.mirolio.setrace.spring;

import java.util.List;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.NoOp;

import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.autoproxy.AbstractAutoProxyCreator;
import org.springframework.util.PatternMatchUtils;

import se.mirolio.setrace.logging.LogLevel;
import se.mirolio.setrace.logging.Logger;
import se.mirolio.setrace.logging.LoggerFactory;

/**
 * Bean auto proxy creator that uses a list of name patterns, matched against the bean class name,
 * to determine if a certain class should be automatically proxied by this class.
 *
 */
public class ExcludeMappedNameBeanNameAutoProxyCreator extends AbstractAutoProxyCreator {

    private final LoggerFactory loggerFactory;
    private final List<String> excludedNames;

    /**
     * Constructor for creator.
     * @param loggerFactory to use
     * @param excludedNames to exclude
     */
    public ExcludeMappedNameBeanNameAutoProxyCreator(
            LoggerFactory loggerFactory,
            List<String> excludedNames) {

        this.loggerFactory = loggerFactory;
        this.excludedNames = excludedNames;

    }

    /**
     * Decides whether the bean shall be proxied. Beans that cannot be proxied, are annotated with
     * {@link ExcludeFromTrace} or whose class name matches an excluded pattern are not proxied.
     */
    @Override
    protected Object[] getAdvicesAndAdvisorsForBean(
            Class<?> beanClass,
            String beanName,
            TargetSource targetSource) {

        // Any of the three checks ends the decision with DO_NOT_PROXY, so a bean is proxied only
        // when all three pass.
        if (classShouldBeExcludedSinceItIsNotProxable(beanClass, beanName)) {
            return doNotProxy(beanName);
        }

        if (classIsAnnotatedWithExcludeAnnotation(beanClass, beanName)) {
            return doNotProxy(beanName);
        }

        for (String nameToExclude : this.excludedNames) {
            // Patterns are matched against the fully qualified class name, not the Spring bean
            // name. "*" is a wildcard, so "*Dao" excludes every class whose name ends in Dao. An
            // empty list excludes nothing.
            if (classNameMatchesExclude(beanClass.getName(), nameToExclude)) {
                return doNotProxy(beanName);
            }
        }

        logProxyCreation(beanName);

        // No bean-specific advice is added, so the proxy carries only the interceptors configured
        // on this creator itself.
        return PROXY_WITHOUT_ADDITIONAL_INTERCEPTORS;
    }

    private Object[] doNotProxy(String beanName) {
        logDoNotProxy(beanName);
        return DO_NOT_PROXY;
    }

    private boolean classIsAnnotatedWithExcludeAnnotation(Class<?> beanClass, String beanName) {
        boolean annotationPresent = beanClass.isAnnotationPresent(ExcludeFromTrace.class);
        if (annotationPresent) {
            getLogger().log(LogLevel.DEBUG, "{0} is annotated with {1} and will not be proxied",
                    new Object[] {beanName, ExcludeFromTrace.class.getSimpleName()});
        }
        return annotationPresent;
    }

    private void logDoNotProxy(String beanName) {
        getLogger().log(LogLevel.DEBUG, "Not adding method execution logger to bean {0}.", new Object[] { beanName });
    }

    private void logProxyCreation(String beanName) {
        getLogger().log(LogLevel.DEBUG, "Adding method execution logger to bean {0}.", new Object[] { beanName });
    }

    private boolean classShouldBeExcludedSinceItIsNotProxable(Class<?> beanClass, String beanName) {

        Logger loggerForClass = getLogger();

        // Any implemented interface lets the class be proxied through its interfaces, so the CGLIB
        // trial below is skipped.
        if (beanClass.getInterfaces().length > 0) {
            loggerForClass.log(LogLevel.DEBUG, "{0} has interface and is thus proxable",
                    new Object[] { beanName });
            return false;
        }

        // Try to create a CGLIB subclass proxy to see if the class can be proxied at all
        try {
            Enhancer.create(beanClass, NoOp.INSTANCE);
            return false;
        } catch (Throwable e) {
            loggerForClass.log(LogLevel.DEBUG, "Cannot proxy bean {0} due to {1}.", new Object[] { beanName,
                    e.toString() });
            return true;
        }
    }

    private Logger getLogger() {
        // Looked up on every call rather than cached, and keyed on this creator's runtime class.
        return this.loggerFactory.getLoggerForClass(getClass());
    }

    private boolean classNameMatchesExclude(String className, String nameToExclude) {
        return PatternMatchUtils.simpleMatch(nameToExclude, className);
    }

}
