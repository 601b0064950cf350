/*
 * Registers the definition objects with Koin. Each single is built on its first request and then
 * reused, and each factory runs on every request. Order here does not matter, because dependencies
 * are resolved when requested.
 */
package app.dsl.builders

import org.koin.dsl.module

/**
 * The app's Koin module: the data source and repositories are shared, each screen gets a new
 * view model.
 */
val appModule = module {
    single(definition = RemoteDataSourceDefinition)
    single(definition = LoginRepositoryDefinition)
    single(definition = UpdateRepositoryDefinition)
    single(definition = FeedbackRepositoryDefinition)
    factory(definition = LoginViewModelDefinition)
    factory(definition = MainViewModelDefinition)
    factory(definition = FeedbackViewModelDefinition)
}
