package app.dsl.builders

import org.koin.dsl.module

/**
 * The app's Koin module: the data source and repositories are shared, each screen gets a new
 * view model.
 */
val appModule = module {
    single(definition = ReceiverLambdaFour)
    single(definition = CallShowMediaCache)
    single(definition = ReceiverLambdaOne)
    single(definition = ReceiverLambdaTwo)
    factory(definition = ObjectFactory)
    factory(definition = MediaDownloaderFactory)
    factory(definition = RingSetDialog)
}
